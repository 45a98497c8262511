/*
 * Gives web pages a key-value store through two WindVane actions, setItem and getItem, which are
 * matched ignoring case. Each action parses its JSON parameters and calls a WebViewUtils storage
 * helper with the WebView's context and a namespace. It answers the callback with a success flag
 * and message, and getItem also returns the stored item. Invalid JSON, a missing WebView, or a
 * failed save or lookup answers with an error instead.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.youku.interaction.utils.WebViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebStorageBridge extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Any other action returns false and leaves the callback untouched.
        boolean bRet = false;
        if ("setItem".equalsIgnoreCase(action)) {
            saveItem(params, callback);
            bRet = true;
        } else if ("getItem".equalsIgnoreCase(action)) {
            getItem(params, callback);
            bRet = true;
        }
        return bRet;
    }

    private void saveItem(String params, WVCallBackContext callback) {
        JSONObject paramsBundle;
        try {
            paramsBundle = new JSONObject(params);
        } catch (JSONException pE) {
            WVResult wvResult = new WVResult();
            wvResult.addData("success", false);
            wvResult.addData("message", "save failed");
            callback.error(wvResult);
            return;
        }
        String key = paramsBundle.optString("key");
        String item = paramsBundle.optString("item");
        String namespace = paramsBundle.optString("namespace");
        // A missing key, item or namespace becomes "" and is passed on as is; toDisk is false when
        // absent.
        boolean isToDisk = paramsBundle.optBoolean("toDisk");
        boolean result = false;
        // mWebView comes from the plugin base class; without it the save counts as failed.
        if (mWebView != null) {
            result = WebViewUtils.saveToStorage(mWebView.getContext(), key, item, namespace, isToDisk);
        }
        if (result) {
            WVResult wvResult = new WVResult();
            wvResult.addData("success", true);
            wvResult.addData("message", "save success");
            callback.success(wvResult);
        } else {
            WVResult wvResult = new WVResult();
            wvResult.addData("success", false);
            wvResult.addData("message", "save failed");
            callback.error(wvResult);
        }
    }

    private void getItem(String params, WVCallBackContext callback) {
        JSONObject paramsBundle;
        try {
            paramsBundle = new JSONObject(params);
        } catch (JSONException pE) {
            WVResult wvResult = new WVResult();
            wvResult.addData("success", false);
            wvResult.addData("message", "get failed");
            callback.error(wvResult);
            return;
        }
        String key = paramsBundle.optString("key");
        String namespace = paramsBundle.optString("namespace");
        String resultString = null;
        if (mWebView != null) {
            // Arguments go namespace first, then key, unlike saveToStorage, which takes the key
            // first.
            resultString = WebViewUtils.loadFromStorage(mWebView.getContext(), namespace, key);
        }
        // Only null counts as failure, so a stored empty string still comes back as success.
        if (null != resultString) {
            WVResult wvResult = new WVResult();
            wvResult.addData("success", true);
            wvResult.addData("message", "get success");
            wvResult.addData("item", resultString);
            callback.success(wvResult);
        } else {
            WVResult wvResult = new WVResult();
            wvResult.addData("success", false);
            wvResult.addData("message", "get failed");
            callback.error(wvResult);
        }
    }

}
