/*
 * Keeps a process-wide map from each webview to the close proxy that WebViewClosePlugin uses when
 * the webview is not hosted in an IWebViewActivity.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.webview.IWVWebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewBinder {
    
    /**
     * Entries stay until unbind is called; binding the same webview again replaces its proxy.
     */
    private static Map<IWVWebView, WVActionFragmentCloseProxy> proxyMap = new HashMap<IWVWebView, WVActionFragmentCloseProxy>();
    
    public static void bind(IWVWebView webView, WVActionFragmentCloseProxy proxy) {
        proxyMap.put(webView, proxy);
    }
    
    public static void unbind(IWVWebView webView) {
        proxyMap.remove(webView);
    }
    
    public static WVActionFragmentCloseProxy getProxy(IWVWebView webView) {
        return proxyMap.get(webView);
    }
}
