package com.youku.interaction.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import android.taobao.windvane.webview.IWVWebView;
import com.taobao.android.nav.Nav;
import com.youku.interaction.listener.LoadBgListener;
import com.youku.util.Debuggable;
import com.youku.util.YoukuUtil;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网页容器的公共能力：打开网页和支付页、cookie同步、WebView设置和UA、调用页面JS、JS桥的参数与本地存储、
 * 链接拦截（应用内路由）、页面生命周期和加载统计。
 */
public class WebViewUtils {
    private static final String TAG = "WebViewUtils";
    private static final String WEB_ROUTE = "youkuhd://web/open";
    /** 登录cookie写入的域 */
    private static final String[] COOKIE_HOSTS = {"http://www.video.example", "http://vip.video.example",
            "http://m.video.example"};
    private static final Map<String, Map<String, String>> memoryStorage = new ConcurrentHashMap<>();
    private static final Map<String, Integer> bridgeCalls = new ConcurrentHashMap<>();
    private static boolean environmentReady;
    private static WebEventListener webEventListener;

    /** 网页加载事件（10001 首屏完成，10002 关闭）的接收者 */
    public interface WebEventListener {
        void onWebEvent(int event, Bundle data);
    }

    public static WebEventListener getWebEventListener() {
        return webEventListener;
    }

    // ---- 打开网页 ----

    public static void launchInteractionWebView(Context context, String url, Bundle extras) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        bundle.putString("url", url);
        Nav.from(context).withExtras(bundle).toUri(WEB_ROUTE + "?url=" + encode(url));
    }

    /** 支付页：在网页里打开，标记为支付页 */
    public static void launchPay(Context context, String url, Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        bundle.putBoolean("isPay", true);
        launchInteractionWebView(context, url, bundle);
    }

    /** 没有UC内核时用系统WebView打开，并标记不再转UC */
    public static void openInUcWebView(Activity activity, String url, Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        bundle.putBoolean("adNoUseUC", true);
        launchInteractionWebView(activity, url, bundle);
    }

    public static void launchWebView(Activity activity, String url) {
        launchInteractionWebView(activity, url, null);
    }

    /** UC内核不可用，没有必须用UC打开的链接 */
    public static boolean isForceUcUrl(String url) {
        return false;
    }

    /** UC内核不可用，所有链接都用系统WebView */
    public static boolean isNoUcUrl(String url) {
        return true;
    }

    // ---- cookie ----

    public static String getCookie() {
        return YoukuUtil.getCookie();
    }

    public static String getCookieString() {
        return YoukuUtil.getCookie();
    }

    /** cookie为"a=1; b=2"形式，逐项写入url所在的域 */
    public static void setCookie(Context context, String url, String cookie) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String item : cookie.split(";")) {
            if (!TextUtils.isEmpty(item.trim())) {
                manager.setCookie(url, item.trim());
            }
        }
        manager.flush();
    }

    /** 把登录cookie写入应用的各个网页域 */
    public static void syncCookie(Context context, String cookie) {
        for (String host : COOKIE_HOSTS) {
            setCookie(context, host, cookie);
        }
    }

    public static void clearAllCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    // ---- WebView设置 ----

    public static void init() {
        if (!environmentReady) {
            environmentReady = true;
            WebView.setWebContentsDebuggingEnabled(Debuggable.isDebug());
        }
    }

    public static void initWebEnvironment(Context context) {
        init();
    }

    public static void prepare(Context context) {
        init();
    }

    public static void prepareWebView() {
        init();
    }

    public static void initSettings(Context context, WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setUserAgentString(buildUserAgent(settings));
    }

    public static void applyExtraSettings(WebSettings settings) {
        settings.setSupportZoom(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public static void setupWebView(WebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        initSettings(webView.getContext(), webView.getSettings());
        applyExtraSettings(webView.getSettings());
    }

    /** 系统UA后加上客户端UA（已含时不重复） */
    public static String buildUserAgent(WebSettings settings) {
        return buildUserAgent(settings.getUserAgentString());
    }

    public static String buildUserAgent(com.uc.webview.export.WebSettings settings) {
        return buildUserAgent(settings.getUserAgentString());
    }

    private static String buildUserAgent(String ua) {
        String appUa = YoukuUtil.getUserAgent();
        if (TextUtils.isEmpty(appUa) || (ua != null && ua.contains(appUa))) {
            return ua;
        }
        return ua + " " + appUa;
    }

    public static String getUserAgent(WebSettings settings) {
        return buildUserAgent(settings);
    }

    public static String getUserAgent(com.uc.webview.export.WebSettings settings) {
        return buildUserAgent(settings);
    }

    // ---- 生命周期 ----

    public static void pauseWebView(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public static void resumeWebView(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    public static void onWebViewVisible(WebView webView) {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    public static void onWebViewStop(WebView webView) {
        pauseWebView(webView);
    }

    /** The UC container's page runs in the system web view that it wraps. */
    public static void onWebViewVisible(com.uc.webview.export.WebView webView) {
        if (webView != null) {
            onWebViewVisible(webView.mWebView);
        }
    }

    public static void onWebViewStop(com.uc.webview.export.WebView webView) {
        if (webView != null) {
            onWebViewStop(webView.mWebView);
        }
    }

    /** 页面关闭：停止并销毁容器里的WebView */
    public static void destroyWebView(ViewGroup wrapper) {
        if (wrapper == null) {
            return;
        }
        for (int i = wrapper.getChildCount() - 1; i >= 0; i--) {
            View child = wrapper.getChildAt(i);
            if (child instanceof WebView) {
                WebView webView = (WebView) child;
                webView.stopLoading();
                wrapper.removeView(webView);
                webView.destroy();
            } else if (child instanceof ViewGroup) {
                destroyWebView((ViewGroup) child);
            }
        }
    }

    /** 碎片销毁时释放它的网页容器 */
    public static void releaseWrapper(ViewGroup wrapper) {
        destroyWebView(wrapper);
        if (wrapper != null && wrapper.getParent() instanceof ViewGroup) {
            ((ViewGroup) wrapper.getParent()).removeView(wrapper);
        }
    }

    /** 网页全屏播放：把自定义视图铺满容器 */
    public static void addCustomView(Activity activity, View view, ViewGroup container) {
        attachCustomView(activity, view, container);
    }

    public static void attachCustomView(Activity activity, View view, ViewGroup container) {
        if (view == null || container == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }

    // ---- 调用页面JS ----

    public static void loadJS(WebView webView, String method, Map params) {
        loadJS(webView, method, params == null ? "{}" : new JSONObject(params).toString());
    }

    public static void loadJS(WebView webView, String method, String params) {
        if (webView == null || TextUtils.isEmpty(method)) {
            return;
        }
        final String script = "javascript:" + method + "(" + (params == null ? "" : params) + ")";
        final WebView target = webView;
        target.post(new Runnable() {
            @Override
            public void run() {
                target.evaluateJavascript(script, null);
            }
        });
    }

    /** 交给页面的参数：JSON对象 */
    public static String generateParamsStr(Map<String, Object> params) {
        return params == null ? "{}" : new JSONObject(params).toString();
    }

    /** 放进请求头的参数："k1=v1&k2=v2"（值经URL编码） */
    public static String generateHeaderParamsStr(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(encode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
            }
        }
        return sb.toString();
    }

    // ---- JS桥 ----

    public static void notifyBridgeCall(View webView, String name) {
        countBridgeCall(name);
    }

    public static void handleBridgeCall(View webView, String name) {
        countBridgeCall(name);
    }

    public static void reportCall(View webView, String name) {
        countBridgeCall(name);
    }

    private static void countBridgeCall(String name) {
        Integer old = bridgeCalls.get(name);
        bridgeCalls.put(name, old == null ? 1 : old + 1);
        if (Debuggable.isDebug()) {
            Log.d(TAG, "bridge call: " + name);
        }
    }

    /** 页面的本地存储：按命名空间存放，toDisk时同时写入本地文件 */
    public static boolean saveToStorage(Context context, String key, String item, String namespace, boolean toDisk) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String ns = namespace == null ? "" : namespace;
        Map<String, String> map;
        synchronized (memoryStorage) {
            map = memoryStorage.get(ns);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                memoryStorage.put(ns, map);
            }
        }
        if (item == null) {
            map.remove(key);
        } else {
            map.put(key, item);
        }
        if (toDisk && context != null) {
            SharedPreferences.Editor editor = storagePrefs(context, ns).edit();
            if (item == null) {
                editor.remove(key);
            } else {
                editor.putString(key, item);
            }
            return editor.commit();
        }
        return true;
    }

    public static String loadFromStorage(Context context, String namespace, String key) {
        String ns = namespace == null ? "" : namespace;
        Map<String, String> map = memoryStorage.get(ns);
        if (map != null && map.containsKey(key)) {
            return map.get(key);
        }
        return context == null ? null : storagePrefs(context, ns).getString(key, null);
    }

    private static SharedPreferences storagePrefs(Context context, String namespace) {
        return context.getSharedPreferences("web_storage_" + namespace, Context.MODE_PRIVATE);
    }

    // ---- 链接 ----

    /** 应用自己的网页才加spm */
    public static boolean shouldAddSpm(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.endsWith("video.example");
    }

    /** 在#之前追加参数，例如 ("a?x=1#f", "spm=2") 得 "a?x=1&spm=2#f" */
    public static String addParamsToURL(String url, String params) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        return url + (url.contains("?") ? "&" : "?") + params + fragment;
    }

    /** 淘宝、天猫的交易页交给交易SDK */
    public static boolean shouldOverrideUrlByAli(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.endsWith(".taobao.com") || host.endsWith(".tmall.com"));
    }

    /** 非网页链接（应用路由、其他应用）交给系统打开，返回是否已处理 */
    public static boolean shouldStartActivity(Context context, String url, String extra) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "about".equals(scheme)
                || "javascript".equals(scheme) || "file".equals(scheme) || "data".equals(scheme)) {
            return false;
        }
        if (scheme.startsWith("youku")) {
            return Nav.from(context).toUri(url);
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean handleUrlOverride(Context context, String url, String currentUrl, String schemeExtra) {
        return shouldStartActivity(context, url, schemeExtra);
    }

    public static boolean interceptUrl(Context context, String url, String currentUrl, String extra) {
        return shouldStartActivity(context, url, extra);
    }

    /** 网页里的下载链接交给系统（浏览器或下载器） */
    public static void shouldDownload(Context context, String url, String userAgent, String contentDisposition,
                                      String mimetype, long contentLength) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            YoukuUtil.showTips("没有可以下载的应用");
        }
    }

    // ---- 统计 ----

    public static void recordPageUrl(String url, String tag, String page, String refer) {
        trackPage(url, tag, page, refer);
    }

    public static void trackPage(String url, String tag, String page, String refer) {
        logTrack("page", url, tag + " " + page + " " + refer);
    }

    public static void trackLoadUrl(String url, String container, String from, String source) {
        logTrack("load", url, container + " " + from + " " + source);
    }

    public static void reportPageLoad(String url, String container, String from, String extra,
                                      Double startTime, Double initTime, Double loadStartTime, Double finishTime) {
        logTrack("pageLoad", url, container + " " + from + " cost=" + (finishTime - loadStartTime));
    }

    public static void reportPerformance(String url, String container, String from, String extra,
                                         Double startTime, Double initTime, Double loadStartTime, Double finishTime) {
        logTrack("performance", url, container + " " + from + " cost=" + (finishTime - loadStartTime));
    }

    private static void logTrack(String type, String url, String detail) {
        if (Debuggable.isDebug()) {
            Log.d(TAG, type + " " + url + " " + detail);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final List<LoadBgListener> loadBgListeners = new CopyOnWriteArrayList<>();

    public static void addLoadBgListener(LoadBgListener listener) {
        if (listener != null && !loadBgListeners.contains(listener)) {
            loadBgListeners.add(listener);
        }
    }

    public static void removeLoadBgListener(LoadBgListener listener) {
        loadBgListeners.remove(listener);
    }

    /** The system-web-view page host registers the same way as the other hosts. */
    public static void registerFragment(LoadBgListener fragment) {
        addLoadBgListener(fragment);
    }

    public static void unregisterFragment(LoadBgListener fragment) {
        removeLoadBgListener(fragment);
    }

    /** Hides the loading background of the host whose current page is this web view. */
    public static void hideLoadingBg(IWVWebView webView) {
        for (LoadBgListener listener : loadBgListeners) {
            if (webView != null && listener.getBgCurWebView() == webView) {
                listener.hideLoadingBg();
            }
        }
    }
}
