package com.youku.interaction.listener;

import android.taobao.windvane.webview.IWVWebView;

/**
 * A web page host that covers its page with a loading background until the page's script asks
 * to hide it (bridge call "hideLoadingBg" on that page's web view).
 */
public interface LoadBgListener {
    void hideLoadingBg();

    IWVWebView getBgCurWebView();
}
