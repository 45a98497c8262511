package com.youku.interaction.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youku.service.interaction.IWebViewService;
import com.youku.util.YoukuUtil;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 给外部页面用的网页服务：配置WebView（脚本、UA、客户端），登录状态变化时同步cookie并刷新页面。
 */
public class WebViewService implements IWebViewService {
    private static final WebViewService INSTANCE = new WebViewService();
    private final Map<WebView, BroadcastReceiver> loginReceivers = new WeakHashMap<>();

    private WebViewService() {
    }

    public static WebViewService getInstance() {
        return INSTANCE;
    }

    @Override
    public void bindWebView(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String ua = YoukuUtil.getUserAgent();
        if (ua != null && ua.length() > 0 && !settings.getUserAgentString().contains(ua)) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + ua);
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        WebViewUtils.syncCookie(activity, YoukuUtil.getCookie());
    }

    @Override
    public void registerLoginReceiver(final Activity activity, final WebView webView) {
        if (activity == null || webView == null || loginReceivers.containsKey(webView)) {
            return;
        }
        final WeakReference<WebView> webViewRef = new WeakReference<>(webView);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String cookie = YoukuUtil.getCookie();
                if (cookie.length() == 0) {
                    WebViewUtils.clearAllCookies();
                } else {
                    WebViewUtils.syncCookie(context, cookie);
                }
                WebView view = webViewRef.get();
                if (view != null) {
                    view.reload();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.youku.action.LOGIN");
        filter.addAction("com.youku.action.LOGOUT");
        activity.registerReceiver(receiver, filter);
        loginReceivers.put(webView, receiver);
    }

    @Override
    public void unregisterLoginReceiver(Activity activity, WebView webView) {
        BroadcastReceiver receiver = loginReceivers.remove(webView);
        if (receiver != null && activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
        }
    }
}
