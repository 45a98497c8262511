/*
 * Builds the URL of the in-app feedback page. App, device, CPU and memory details are gathered
 * into one pipe-separated string of key:value pairs, which is Base64-encoded and then URL-encoded.
 * The result is appended as appinfo to YOUKU_FEEDBACK_URL, inherited from UrlContainer, together
 * with a fixed subtype and the user id.
 */
package com.youku.network;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.youku.analytics.core.DeviceParams;
import com.youku.config.AppConfig;
import com.youku.config.YoukuConfig;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.network.AppUtils;
import com.youku.util.SystemInfo;

public class FeedbackUrlHelper extends UrlContainer {
    /** Where a shared playlist page lives (the link gets "id_" + playlist id); the test build's. */
    public static final String OFFICAL_PLAYLIST_SHARED_DOMAIN = "https://v.video-app.example/v_show/";
    public static final String TEST_PLAYLIST_DOMAIN = "https://pre-v.video-app.example/v_show/";

    /**
     * A Context is needed only for the two SystemInfo memory queries; every other value comes from
     * static config, Build or services.
     */
    public static String buildFeedbackUrl(Context context) {
        StringBuilder appinfoBuilder = new StringBuilder();
        appinfoBuilder.append("ai:").append(AppConfig.appId);
        appinfoBuilder.append("|an:YA");
        appinfoBuilder.append("|anw:").append(DeviceParams.network);
        appinfoBuilder.append("|av:").append(YoukuConfig.versionName);
        appinfoBuilder.append("|di:").append(DeviceParams.guid);
        appinfoBuilder.append("|do:Android");
        appinfoBuilder.append("|dov:").append(android.os.Build.VERSION.RELEASE);
        // The device type is chosen by the data source service: "pad" for tablets, otherwise
        // "phone".
        appinfoBuilder.append("|dt:").append(ServiceLocator.getService(IYoukuDataSource.class).isTablet() ? "pad" : "phone");
        appinfoBuilder.append("|dn:").append(android.os.Build.MODEL);
        // The core count is followed by the character 核 and then the maximum frequency, so a
        // device with 8 cores produces "cpu:8核" followed by whatever getMaxCpuFreq returns.
        appinfoBuilder.append("|cpu:").append(SystemInfo.getNumCores()).append("核").append(SystemInfo.getMaxCpuFreq());
        appinfoBuilder.append("|memory:").append(SystemInfo.getTotalMemorySize(context));
        appinfoBuilder.append("|memory1:").append(SystemInfo.getAvailableMemory(context));
        String appinfo = appinfoBuilder.toString();

        String dn = "getFeedbackWebViewURL>>dn:" + android.os.Build.MODEL;
        String cpu = "getFeedbackWebViewURL>>cpu:" + SystemInfo.getNumCores() + "核" + SystemInfo.getMaxCpuFreq();
        String memory = "getFeedbackWebViewURL>>memory:" + SystemInfo.getTotalMemorySize(context);
        String memory1 = "getFeedbackWebViewURL>>memory1:" + SystemInfo.getAvailableMemory(context);

        // NO_WRAP keeps the Base64 output on one line; getBytes uses the platform default charset,
        // and Uri.encode below then escapes the '+', '/' and '=' that Base64 can emit.
        appinfo = Base64.encodeToString(appinfo.getBytes(), Base64.NO_WRAP);

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(YOUKU_FEEDBACK_URL)
                .append("?subtype=50")
                .append("&uid=")
                .append(ServiceLocator.getService(IYoukuDataSource.class).isLogined() ? AppUtils.getPreference("uid") : "0")
                .append("&appinfo=")
                .append(Uri.encode(appinfo))
        ;

        return urlBuilder.toString();
    }
}
