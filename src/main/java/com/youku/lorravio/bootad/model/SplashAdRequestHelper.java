/*
 * Builds and sends the splash ad GET request with a YoukuCall builder: headers first, then the URL
 * and query parameters, then method, timeout and retry options, then an asynchronous call that
 * reports to the given callback. A single eagerly created instance holds the base URL chosen by
 * the debug flag, the request path and timeouts read from the config center at construction. The
 * parameters combine device, app and network identifiers from GlobalInfoManager with a seconds
 * timestamp, an MD5 signature over method, path and timestamp, the start type and the splash mode.
 */
package com.youku.lorravio.bootad.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.android.config.DebugConfig;
import com.youku.lbs.LBSLocation;
import com.youku.lbs.LbsLocationManager;
import com.youku.network.YoukuCall;
import com.youku.network.config.YKNetworkConfig;
import com.youku.lorravio.base.info.GlobalInfoManager;
import com.youku.lorravio.base.net.YkNetRequestCallback;
import com.youku.lorravio.base.state.AdPreferences;
import com.youku.lorravio.base.state.AppStartInfoManager;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.bootad.config.SplashAdConfig;
import com.youku.lorravio.config.AdConfigCenter;

import java.util.HashMap;
import java.util.Map;

import org.openad.common.util.Utils;

/**
 * 开机广告请求帮助类。
 */
public class SplashAdRequestHelper {

    private static final String TAG = "SplashAdRequestHelper";

    /**
     * Created during class initialization, so the constructor's config reads happen once, when the
     * class is first used.
     */
    private static SplashAdRequestHelper sInstance = new SplashAdRequestHelper();

    private String mBaseUrl;
    private String mRequestMethod;
    private String mRequestPath;
    /**
     * These 5000 ms defaults are overwritten in the constructor by the configured request timeout,
     * used for both connect and read.
     */
    private int mConnectTimeout = 5 * 1000;
    private int mReadTimeout = 5 * 1000;

    private SplashAdRequestHelper() {
        // Debug builds point at a separate test host.
        if (DebugConfig.DEBUG) {
            mBaseUrl = "https://ads-test.example";
        } else {
            mBaseUrl = "https://ads.example";
        }
        mRequestMethod = "GET";
        mRequestPath = "/adv/startpage";
        mConnectTimeout = AdConfigCenter.getInstance().getRequestTimeout();
        mReadTimeout = AdConfigCenter.getInstance().getRequestTimeout();
        AdLog.debug(TAG, "SplashAdRequestHelper: mConnectTimeout = " + mConnectTimeout + ", mReadTimeout = " + mReadTimeout);
    }

    public static SplashAdRequestHelper getInstance() {
        return sInstance;
    }

    /**
     * 请求广告。
     *
     * @param context      Context应用上下文。
     * @param isColdStart  是否为冷启动。
     * @param requestCallback  回调。
     */
    public void requestAd(Context context, boolean isColdStart, YkNetRequestCallback requestCallback) {
        AdLog.debug(TAG, "requestAd: isColdStart = " + isColdStart + ", callback = " + requestCallback);
        // The builder steps run in this order before build; the call returns at once and results
        // arrive through requestCallback.
        YoukuCall.Builder builder = new YoukuCall.Builder();
        setRequestHeader(builder);
        setRequestUrl(builder, context, isColdStart);
        setRequestOptions(builder);
        builder.build().asyncCall(requestCallback);
    }

    /**
     * 设置请求头。
     *
     * @param builder 请求构建类。
     */
    private void setRequestHeader(YoukuCall.Builder builder) {
        // Cookie and User-Agent are added only when non-empty, while Content-Type and the UTF-8
        // charset are always set.
        String cookie = GlobalInfoManager.getInstance().getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            AdLog.debug(TAG, "setRequestHeader: cookie is set.");
            builder.addHeader("Cookie", cookie);
        } else {
            AdLog.debug(TAG, "setRequestHeader cookie is empty.");
        }
        if (!TextUtils.isEmpty(GlobalInfoManager.getInstance().getUserAgent())) {
            builder.addHeader("User-Agent", GlobalInfoManager.getInstance().getUserAgent());
        }
        builder.addHeader("Content-Type", "text/plain");
        builder.setCharset("UTF-8");
    }

    /**
     * 设置请求地址。
     *
     * @param builder 请求构建类。
     * @param context 应用上下文。
     */
    private void setRequestUrl(YoukuCall.Builder builder, Context context, boolean isColdStart) {
        builder.setUrl(mBaseUrl + mRequestPath);
        // With the default load factor, a capacity of 64 holds up to 48 entries before the map
        // resizes.
        Map<String, String> params = new HashMap<>(64);
        GlobalInfoManager globalInfoManager = GlobalInfoManager.getInstance();
        params.put("pid", globalInfoManager.getPid());
        params.put("guid", globalInfoManager.getGuid());
        String macAddress = globalInfoManager.getMacAddress();
        // mac is sent only when non-empty; the other identifiers are put as returned.
        if (!TextUtils.isEmpty(macAddress)) {
            params.put("mac", macAddress);
        }
        params.put("imei", globalInfoManager.getImei());
        params.put("ver", globalInfoManager.getAppVersion());
        // The timestamp is in seconds; for timestamp T the signed text is GET:/adv/startpage:T:
        // followed by the key, and T and its hash go out as _t_ and _s_.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Utils.md5(mRequestMethod + ":" + mRequestPath + ":" + timeStamp + ":" + "YOUR_SIGN_KEY");
        params.put("_t_", String.valueOf(timeStamp));     // 时间戳
        params.put("_s_", String.valueOf(sign));  // 签名
        params.put("position", String.valueOf(12));
        params.put("utdid", globalInfoManager.getUtdid());
        params.put("isp", globalInfoManager.getNetworkOperatorName());
        String testPreAdId = globalInfoManager.getTestPreAdId();
        if (!TextUtils.isEmpty(testPreAdId)) {
            params.put("adext", testPreAdId);
        }
        params.put("aw", "a");
        params.put("bt", globalInfoManager.getDeviceType());
        params.put("os", globalInfoManager.getOsName());
        params.put("site", globalInfoManager.getSite());
        params.put("dvw", String.valueOf(globalInfoManager.getScreenWidth()));
        params.put("dvh", String.valueOf(globalInfoManager.getScreenHeight()));
        params.put("net", String.valueOf(Utils.getNetworkTypeCode(context)));
        params.put("dprm", String.valueOf(globalInfoManager.getDpr()));

        params.put("osv", Build.VERSION.RELEASE);
        params.put("mdl", Build.MODEL);
        params.put("bd", Build.BRAND);
        params.put("version", "1.0");
        params.put("aid", globalInfoManager.getAndroidId());
        params.put("ps", isColdStart ? "0" : "1");  // 是否为热启动
        params.put("sver", globalInfoManager.getSdkVersion());
        params.put("ay", String.valueOf(SplashAdConfig.getInstance().getSplashAdMode()));
        params.put("wt", String.valueOf(AppStartInfoManager.getInstance().getTranStartType()));
        // advids is added only when smart splash is 1 and advance mode is 0.
        if (AdConfigCenter.getInstance().getSmartSplash() == 1 && AdConfigCenter.getInstance().getAdvanceMode() == 0) {
            params.put("advids", AdPreferences.getAdvIds());
        }
        // Any Throwable from the location lookup is logged and only drops lat and lot from the
        // request.
        try {
            LBSLocation location = LbsLocationManager.getInstance().getLocation(context);
            if (location != null) {
                params.put("lat", String.valueOf(location.getLatitude()));  // 纬度
                params.put("lot", String.valueOf(location.getLongitude()));  // 经度
            }
        } catch (Throwable t) {
            AdLog.debug(TAG, "setRequestUrl exception.", t);
        }
        params.put("stoken", GlobalInfoManager.getInstance().getPassportToken());
        builder.setParams(params);
    }

    /**
     * 设置请求方法和超时时间。
     *
     * @param builder 请求构建类。
     */
    private void setRequestOptions(YoukuCall.Builder builder) {
        // The method is set here directly, while mRequestMethod feeds only the signature.
        builder.setMethod("GET");
        builder.setCallType(YKNetworkConfig.CallType.OKHTTP);
        builder.setAutoRedirect(true);
        builder.setConnectTimeout(mConnectTimeout);
        builder.setReadTimeout(mReadTimeout);
        // Fixed mode makes no retries; other modes retry twice.
        builder.setRetryTimes(SplashAdConfig.getInstance().isFixedMode() ? 0 : 2);
    }
}
