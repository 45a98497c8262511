// Stand-in for the Baichuan trade SDK: shows a page that has an address in the given WebView (or the browser); no trade server, so nothing is ever paid.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    public static final int SHOW_FAILURE = -1;
    public static final int SHOW_NATIVE = 0;
    public static final int SHOW_H5 = 1;
    /** The page lives on the trade server, which is not rebuilt. */
    public static final int ERR_NO_TRADE_SERVER = 10001;

    /** Loads the page into the WebView (with the clients, when given). */
    public static int show(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                           AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        String url = page == null ? null : page.getUrl();
        if (webView == null || TextUtils.isEmpty(url)) {
            fail(callback);
            return SHOW_FAILURE;
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        if (page.additionalHttpHeaders != null) {
            webView.loadUrl(url, page.additionalHttpHeaders);
        } else {
            webView.loadUrl(url);
        }
        return SHOW_H5;
    }

    /** Opens the page in the browser. */
    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        String url = page == null ? null : page.getUrl();
        if (activity == null || TextUtils.isEmpty(url)) {
            fail(callback);
            return SHOW_FAILURE;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            fail(callback);
            return SHOW_FAILURE;
        }
        return SHOW_H5;
    }

    private static void fail(AlibcTradeCallback callback) {
        if (callback != null) {
            callback.onFailure(ERR_NO_TRADE_SERVER, "trade page not available");
        }
    }
}
