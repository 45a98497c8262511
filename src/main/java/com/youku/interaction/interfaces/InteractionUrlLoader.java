/*
 * Handles a JS bridge request to open a URL from inside a WebView. loadUrl parses the JSON
 * parameters, replies at once with an error code, and posts the actual navigation to the WebView's
 * message queue. Only http and https URLs are followed, either in the same WebView or in a new
 * interaction WebView launched from the activity. When the request's source is "hudong",
 * buildDeviceInfoBundle adds extras carrying a youku-header string built from display size, device
 * data and account data.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.youku.interaction.utils.WebViewUtils;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.usercenter.passport.PassportManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the activity used to launch new pages and the WebView whose queue runs navigation and
 * which supplies context and resources.
 */
public class InteractionUrlLoader extends JSBridgeBase {

    private Activity mActivity;
    private WebView mWebView;

    public InteractionUrlLoader(Activity pActivity, WebView pWebView) {
        super();
        mActivity = pActivity;
        mWebView = pWebView;
    }


    @Override
    public String loadUrl(String params) {
        final Map<String, Object> resultMap = new HashMap<String, Object>(2);

        JSONObject urlParams = parseJson(params);

        // 跳转地址
        final String url = urlParams.optString("url");
        // 是否是跳转到本页面
        final boolean shouldOverride = urlParams.optBoolean("shouldOverride");
        // 强制宽
        int width = urlParams.optInt("width", -1);
        // 强制高
        int height = urlParams.optInt("height", -1);
        // 页面来源
        final String source = urlParams.optString("source");
        int dst = urlParams.optInt("dst", -1);

        int orientation = urlParams.optInt("orientation",0);

        // A missing url comes back from optString as "", giving error -1. Otherwise 1 is returned
        // at once, which means only that the request was accepted: the scheme check and the load
        // happen later in the posted runnable.
        if (TextUtils.isEmpty(url)) {
            resultMap.put("error", -1);
        } else {
            resultMap.put("error", 1);

            // Posting defers the work, so loadUrl returns its result string before any page change
            // happens.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String scheme = Uri.parse(url).getScheme();
                    // URLs with any other scheme, or with no scheme such as a relative path, are
                    // dropped silently even though the caller was already told 1.
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        return;
                    }
                    if (shouldOverride) {
                        mWebView.loadUrl(url);
                    } else {
                        // The extras stay empty unless the source is "hudong".
                        Bundle extras = new Bundle();

                        //针对互动平台的需求，需要把youku-header放到bundle中传下去
                        if ("hudong".equals(source)) {
                            extras.putAll(buildDeviceInfoBundle());
                        }
                        WebViewUtils.launchInteractionWebView(mActivity, url, extras);
                    }
                }
            });

        }
        return WebViewUtils.generateParamsStr(resultMap);
    }

    public Bundle buildDeviceInfoBundle() {
        Bundle pExtras = new Bundle();
        Bundle deviceInfo = new Bundle();
        WindowManager wm = (WindowManager) mWebView.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Resolution is written height first, so a display 1080 wide and 1920 high gives
        // "1920x1080".
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Map<String, Object> pHeaderMap = new HashMap<String, Object>(12);
        pHeaderMap.put("platform", "10");
        pHeaderMap.put("platform_type", "102");
        pHeaderMap.put("device", "2");
        pHeaderMap.put("Sc", "1");
        pHeaderMap.put("resolution", height + "x" + width);
        pHeaderMap.put("device_sys", "1");
        IYoukuDataSource dataSource = null;
        // Any failure here is swallowed. Keys not yet added (userAgent, uid, guid, device_type)
        // are then left out, while the fixed keys and button sizes are still sent.
        try {
            dataSource = ServiceLocator.getService(IYoukuDataSource.class);
            if (dataSource != null){
                pHeaderMap.put("userAgent", URLEncoder.encode(dataSource.getUserAgent()));
                // uid becomes an empty string when no user info is available.
                pHeaderMap.put("uid", PassportManager.getInstance().getUserInfo() != null ? PassportManager.getInstance().getUserInfo().mYoukuUid
                        : "");
                pHeaderMap.put("guid", dataSource.getGUID());
                pHeaderMap.put("device_type", dataSource.isTablet() ? "2" : "1");
            }
        } catch (Throwable pE) {

        }
        // getDimension returns pixel sizes as floats, so the header carries values such as 48.0
        // rather than dp units.
        float moreButtonWidth = mWebView.getResources().getDimension(R.dimen.detail_card_more_image_width);
        float moreButtonHeight = mWebView.getResources().getDimension(R.dimen.detail_card_title_height);
        pHeaderMap.put("more_button_width", moreButtonWidth);
        pHeaderMap.put("more_button_height", moreButtonHeight);
        deviceInfo.putString("youku-header", WebViewUtils.generateHeaderParamsStr(pHeaderMap));
        // The header is nested under KEY_EXTRA_SET_DEVICE_INFO so that loadUrl can merge the
        // returned bundle straight into its launch extras with putAll.
        pExtras.putBundle("KEY_EXTRA_SET_DEVICE_INFO", deviceInfo);
        return pExtras;
    }

}
