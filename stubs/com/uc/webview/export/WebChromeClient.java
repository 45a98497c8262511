// Stand-in for the UC web core: the page's chrome events (progress, title, full-screen views), with UC WebView arguments.
package com.uc.webview.export;

import android.view.View;

public class WebChromeClient {

    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
