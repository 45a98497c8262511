/*
 * Serves the "loadUrl" bridge action. It parses JSON parameters, accepts only http or https URLs,
 * and then either loads the URL in the calling webview or opens it in a new interaction webview
 * through WebViewUtils. For source "hudong" with a new webview, a nested bundle goes along as
 * launch extras. That bundle holds a "youku-header" string built from screen size, user agent,
 * user ids, device type and two dimension resources.
 */
package com.youku.interaction.interfaces;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.WindowManager;

import com.draralor.utils.Logger2;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.usercenter.passport.PassportManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadUrlPlugin extends WVApiPlugin {

    private static final String TAG = "YKWeb.WVLoadBridge";

    /**
     * Keys read from the JSON parameters of a loadUrl call.
     */
    static final String PARAM_URL = "url";
    static final String PARAM_SHOULD_OVERRIDE = "shouldOverride";
    static final String PARAM_SOURCE = "source";
    static final String PARAM_WIDTH = "width";
    static final String PARAM_HEIGHT = "height";
    static final String PARAM_DST = "dst";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean result = true;
        if ("loadUrl".equals(action)) {
            openUrl(params, callback);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Every path reaches the callback exactly once: error for bad JSON, an empty URL or a non-web
     * scheme, and success otherwise.
     */
    private void openUrl(String params, WVCallBackContext callback) {

        JSONObject jsonParams;
        try {
            jsonParams = new JSONObject(params);
        } catch (JSONException e) {
            callback.error();
            return;
        }

        String url = jsonParams.optString(PARAM_URL);
        boolean shouldOverride = jsonParams.optBoolean(PARAM_SHOULD_OVERRIDE);
        jsonParams.optInt(PARAM_WIDTH, -1);
        jsonParams.optInt(PARAM_HEIGHT, -1);
        String source = jsonParams.optString(PARAM_SOURCE);
        jsonParams.optInt(PARAM_DST, -1);
        jsonParams.optInt("orientation", 0);


        String invokeError = "1";
        // isEmpty covers both a missing "url" key, for which optString gives "", and an explicit
        // empty string.
        if (!TextUtils.isEmpty(url)) {

            WVResult result = new WVResult();
            result.addData("error", invokeError);

            String scheme = Uri.parse(url).getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                callback.error();
                return;
            }
            Context context = mWebView.getContext();
            // optBoolean treats a missing key as false, so by default the URL opens in a new
            // webview rather than replacing the current page.
            if (shouldOverride) {
                Logger2.e(TAG, "在当前WebView加载url");
                mWebView.loadUrl(url);
            } else {
                Bundle data = new Bundle();
                // Only the "hudong" source gets the device info extras; other sources launch with
                // an empty bundle.
                if ("hudong".equals(source)) {
                    data.putAll(buildDeviceInfoBundle());
                }

                WebViewUtils.launchInteractionWebView(context, url, data);
            }

            callback.success(result);
        } else {
            callback.error();
        }
    }

    /**
     * Returns a bundle holding one nested bundle under "KEY_EXTRA_SET_DEVICE_INFO". Its single
     * "youku-header" entry is whatever WebViewUtils.generateHeaderParamsStr makes of the header
     * map.
     */
    private Bundle buildDeviceInfoBundle() {

        Bundle bundle = new Bundle();
        Bundle setInfoBundle = new Bundle();

        String resolution = null;
        WindowManager windowManager = (WindowManager) mWebView.getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        String platform_type = "102";
        String device = "2";
        String Sc = "1";
        // Height comes first: a display reporting 1080 wide and 1920 high gives "1920x1080".
        resolution = screenHeight + "x" + screenWidth;
        String device_sys = "1";

        Map<String, Object> headerMap = new HashMap<String, Object>(12);
        headerMap.put("platform", "10");
        headerMap.put("platform_type", platform_type);
        headerMap.put("device", device);
        headerMap.put("Sc", Sc);
        headerMap.put("resolution", resolution);
        headerMap.put("device_sys", device_sys);

        // A Throwable at any step here is swallowed. The entry that failed and all entries after
        // it are left out, while the entries already put are kept.
        try {
            IYoukuDataSource dataService = ServiceLocator.getService(IYoukuDataSource.class);
            headerMap.put("userAgent", URLEncoder.encode(dataService.getUserAgent()));

            String uid = "";
            // With no signed-in user, uid stays "".
            if (PassportManager.getInstance().getUserInfo() != null ){
                uid = PassportManager.getInstance().getUserInfo().mYoukuUid;
            }
            headerMap.put("uid", uid);

            headerMap.put("guid", dataService.getGUID());
            // isTablet alone picks between "2" and "1".
            headerMap.put("device_type", dataService.isTablet() ? "2" : "1");
        } catch (Throwable t) {
        }

        // getDimension returns pixels for the current display, so these values vary by device and
        // go into the map as Float objects.
        float moreButtonWidth = mWebView.getContext().getResources().getDimension(R.dimen.detail_card_more_image_width);
        float moreButtonHeight = mWebView.getContext().getResources().getDimension(R.dimen.detail_card_title_height);
        String DpMorr = moreButtonWidth + ">>>" + moreButtonHeight;
        headerMap.put("more_button_width", moreButtonWidth);
        headerMap.put("more_button_height", moreButtonHeight);

        setInfoBundle.putString("youku-header", WebViewUtils.generateHeaderParamsStr(headerMap));

        final String KEY_EXTRA_SET_DEVICE_INFO = "KEY_EXTRA_SET_DEVICE_INFO";
        bundle.putBundle(KEY_EXTRA_SET_DEVICE_INFO, setInfoBundle);

        return bundle;
    }
}
