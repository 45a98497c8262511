/*
 * Handles "closeActivity" and "close" in one of two ways. If the hosting context is an
 * IWebViewActivity, it finishes that activity with a result code from the page; otherwise it asks
 * the proxy bound in WebViewBinder to close. "hideLoadingBg" hides the loading background through
 * WebViewUtils. Both actions need parseable JSON parameters and report an error otherwise.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.youku.interaction.utils.WebViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewClosePlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean result = true;
        // On this branch result keeps its initial true.
        if ("closeActivity".equals(action) || "close".equals(action)) {
            closeWebView(params, callback);
        } else if ("hideLoadingBg".equals(action)) {
            hideLoadingBg(params, callback);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void closeWebView(String params, WVCallBackContext callback) {

        JSONObject jsonParams;
        try {
            jsonParams = new JSONObject(params);
        } catch (JSONException e) {
            callback.error();
            return;
        }

        Context context = mWebView.getContext();
        if (context instanceof IWebViewActivity) {
            // The cast relies on IWebViewActivity implementers being Activities.
            Activity activity = (Activity) context;
            // A missing "result" gives -1, the value of Activity.RESULT_OK.
            activity.setResult(jsonParams.optInt("result", -1));
            activity.finish();

            callback.success();
        } 

        else {
            // The lookup uses the callback's webview, which must be the same instance that was
            // passed to WebViewBinder.bind.
            WVActionFragmentCloseProxy proxy = WebViewBinder.getProxy(callback.getWebview());
            if(proxy != null) {
                proxy.close();
                callback.success();
            }
            else {
                // With no such activity and no bound proxy, nothing can be closed.
                callback.error();
            }
        }
    }
    
    private void hideLoadingBg(String params, WVCallBackContext callback) {
        try {
            // Parsing only checks that the parameters are valid JSON; their contents are ignored.
            @SuppressWarnings("unused")
            JSONObject jsonParams = new JSONObject(params);
        } catch (JSONException e) {
            callback.error();
            return;
        }
        
        WebViewUtils.hideLoadingBg(mWebView);
        
        callback.success();
    }
}
