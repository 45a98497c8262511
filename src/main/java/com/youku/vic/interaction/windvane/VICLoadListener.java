/*
 * Contract for page-load callbacks on a WebView: a page starts, a page finishes, or an error
 * arrives with a code, description and failing URL.
 */
package com.youku.vic.interaction.windvane;

import com.uc.webview.export.WebView;

/**
 * Description: VIC loading state listener interface
 */

public interface VICLoadListener {

    void onPageStarted(WebView webView, String url);

    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
