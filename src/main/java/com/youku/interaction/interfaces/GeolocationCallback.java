/*
 * Runnable that, when run on whatever thread it is posted to, passes the given map to the page's
 * JavaScript function geolocationCallback through WebViewUtils.loadJS.
 */
package com.youku.interaction.interfaces;

import android.webkit.WebView;

import com.youku.interaction.utils.WebViewUtils;

import java.util.Map;

class GeolocationCallback implements Runnable {

    final GeolocationListener listener;
    final WebView webView;
    final Map map;

    GeolocationCallback(GeolocationListener geolocationListener, WebView webView, Map map) {
        this.listener = geolocationListener;
        this.webView = webView;
        this.map = map;
    }

    @Override
    public void run() {
        WebViewUtils.loadJS(webView, "geolocationCallback", map);
    }
}
