/*
 * WindVane plugin that reports two flags of its hosting web view to the page. getPageInfo replies
 * with isPopPage and isActived, both false unless the view's tag is an org.json JSONObject
 * carrying them.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfoPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        boolean ret = true;
        // Returning false for any other action tells WindVane this plugin did not handle it.
        if ("getPageInfo".equals(action)) {
            sendPageInfo(params, callbackContext);
        } else {
            ret = false;
        }
        return ret;
    }

    private void sendPageInfo(String params, WVCallBackContext callbackContext) {
        // The params content is unused, but it must parse as a JSON object or the call fails with
        // error().
        try {
            new JSONObject(params);
        } catch (JSONException e) {
            callbackContext.error();
            return;
        }
        WVResult wv = new WVResult();
        wv.addData("isPopPage", false);
        wv.addData("isActived", false);
        // mWebView is the view the plugin was initialized with, and both view kinds get the same
        // treatment. optBoolean yields false for a missing key: a tag of {"isPopPage":true} gives
        // isPopPage true and isActived false.
        if (mWebView instanceof WVUCWebView) {
            if (((WVUCWebView) mWebView).getTag() != null && ((WVUCWebView) mWebView).getTag() instanceof JSONObject) {
                JSONObject raw = (JSONObject) ((WVUCWebView) mWebView).getTag();
                wv.addData("isPopPage", raw.optBoolean("isPopPage"));
                wv.addData("isActived", raw.optBoolean("isActived"));
            }
        } else if (mWebView instanceof WebView) {
            if (((WebView) mWebView).getTag() != null && ((WebView) mWebView).getTag() instanceof JSONObject) {
                JSONObject raw = (JSONObject) ((WebView) mWebView).getTag();
                wv.addData("isPopPage", raw.optBoolean("isPopPage"));
                wv.addData("isActived", raw.optBoolean("isActived"));
            }
        }
        callbackContext.success(wv);
    }
}
