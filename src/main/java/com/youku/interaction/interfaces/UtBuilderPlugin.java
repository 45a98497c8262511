/*
 * Turns each "utBuilder" bridge call into a custom UT analytics hit on page "page_youkuh5" with
 * event id 19999. The hit carries the page URL, the raw parameter string and, inside an
 * IWebViewActivity, the milliseconds since that activity's init start.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;

public class UtBuilderPlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean result = true;
        // Matching ignores case, so "UtBuilder" is accepted too.
        if ("utBuilder".equalsIgnoreCase(action)) {
            trackUtBuilder(params, callback);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void trackUtBuilder(String params, WVCallBackContext callback) {
        UTHitBuilders.UTCustomHitBuilder b = new UTHitBuilders.UTCustomHitBuilder("");
        b.setProperty("_field_page", "page_youkuh5");
        b.setProperty("_field_event_id", "19999");
        b.setProperty("_field_arg1", "utBuilder");

        HashMap<String, String> p = new HashMap<String, String>();
        // The URL is added only when a webview exists and reports a non-empty URL.
        if (null != mWebView && !TextUtils.isEmpty(mWebView.getUrl())) {
            p.put("url", mWebView.getUrl());
        }
        // The parameters are sent as the raw string, without parsing.
        p.put("params", params);

        if (mContext instanceof IWebViewActivity) {
            // An init start of 1000 and a current time of 4500 give "3500".
            p.put("utBuilderTime", String.valueOf(System.currentTimeMillis() - ((IWebViewActivity) mContext).getInitTimeStart()));
        }

        b.setProperties(p);
        UTAnalytics.getInstance().getDefaultTracker().send(b.build());

        // Success is sent as soon as the hit is handed to the tracker.
        callback.success();
    }
}
