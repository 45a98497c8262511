package com.youku.service.interaction;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a plain WebView as the app's web pages are set up (clients, JS bridges) and keeps its
 * page's login state in step with the app's.
 */
public interface IWebViewService {
    void bindWebView(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient);

    void registerLoginReceiver(Activity activity, WebView webView);

    void unregisterLoginReceiver(Activity activity, WebView webView);
}
