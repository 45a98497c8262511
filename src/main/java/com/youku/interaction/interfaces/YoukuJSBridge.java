/*
 * Defines the methods a page may call on the app; each takes one string of params and returns a
 * string, with "{}" as the empty reply. ReflectiveJSBridge is the single object exposed to
 * JavaScript. Its constructor records every method name of this interface, and registerHandlers
 * points each name at the last handler object that declares a method of that name. Every call is
 * then forwarded by reflection through dispatchCall, and names with no handler answer "{}".
 * setWebView is optional and only enables per-call reporting.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.webview.WVWebView;
import android.webkit.JavascriptInterface;

import com.youku.interaction.utils.WebViewUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public interface YoukuJSBridge {
    /**
     * Reply for calls that have no handler or whose handler fails.
     */
    String RESULT_EMPTY = "{}";
    String TAG = "YKWeb.YoukuJSBridge";

    /**
     * 登录
     */
    @JavascriptInterface
    String showLoginView(String param);

    @JavascriptInterface
    String addItem2Cart(String param);

    @JavascriptInterface
    String addTaoKeItem2Cart(String param);

    @JavascriptInterface
    String checkAPK(String param);

    @JavascriptInterface
    String oneKeyAddCart(String param);

    @JavascriptInterface
    String loadUrl(String param);

    @JavascriptInterface
    String doPay(String param);

    @JavascriptInterface
    String showShareView(String params);

    /**
     * 关闭页面
     */
    @JavascriptInterface
    String closeActivity(String params);

    @JavascriptInterface
    String setShareInfo(String params);

    @JavascriptInterface
    String setTitleBar(String params);

    @JavascriptInterface
    String getGeolocation(String params);

    @JavascriptInterface
    String startDiagnose(String params);

    @JavascriptInterface
    String notifyVipChanged(String params);

    @JavascriptInterface
    String getAliCoupon(String params);

    @JavascriptInterface
    String showOrderWithSKU(String params);

    @JavascriptInterface
    String showTaoKeOrderWithSKU(String params);

    @JavascriptInterface
    String addCollectionVideo(String params);

    @JavascriptInterface
    String showUploadVideoPage(String params);

    /**
     * Handlers are plain objects such as ApkInstallChecker, LoginJSBridge or
     * WebViewActivityBridge.
     */
    final class ReflectiveJSBridge implements YoukuJSBridge {
        /**
         * Sentinel that marks a known but unbound name; it is compared by identity and never
         * invoked.
         */
        private static final Object PLACEHOLDER = new JSBridgeBase();
        private WVWebView mWebView;
        // method name -> handler
        // PLACEHOLDER until a handler declaring that method is registered
        private Map<String, Object> handlerMap = new HashMap<>();

        public ReflectiveJSBridge() {
            // record method names
            for (Method method : YoukuJSBridge.class.getDeclaredMethods()) {
                handlerMap.put(method.getName(), PLACEHOLDER);
            }
        }

        public void setWebView(WVWebView webView) {
            mWebView = webView;
        }

        public void registerHandlers(Object[] handlers) {
            for (Object handler : handlers) {
                // getDeclaredMethods sees only methods written in the handler's own class, so a
                // method inherited from JSBridgeBase is not registered for that handler.
                Method[] methods = handler.getClass().getDeclaredMethods();
                for (Method method : methods) {
                    String name = method.getName();
                    // Names outside the interface map to null and are skipped, and a known name is
                    // rebound by every later handler that declares it. Example: registering an
                    // ApkInstallChecker and then a WebViewActivityBridge binds checkAPK to the
                    // first handler. closeActivity, setShareInfo, setTitleBar, getGeolocation and
                    // startDiagnose go to the second, while doPay stays unbound.
                    if (handlerMap.get(name) != null) {
                        handlerMap.put(name, handler);
                    }
                }
            }
        }

        private String dispatchCall(String name, String params) {
            Object handler = handlerMap.get(name);
            // Unbound names skip reflection and return "{}".
            if (handler != null && handler != PLACEHOLDER) {
                try {
                    // The method is looked up again on each call and must take exactly one String.
                    // A same-named handler method with another signature, or one that cannot be
                    // accessed, throws here and the call returns "{}".
                    Method method = handler.getClass().getDeclaredMethod(name, String.class);
                    // Reporting happens only once a web view is set and before the handler runs,
                    // so calls are counted even when the handler then throws.
                    if (mWebView != null) WebViewUtils.reportCall(mWebView, name);
                    // Exceptions thrown by the handler arrive wrapped in
                    // InvocationTargetException; they are printed and turned into "{}".
                    return (String) method.invoke(handler, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return RESULT_EMPTY;
        }

        /**
         * Each override forwards under its own name, and that string must match the interface
         * method name, or the lookup finds null and the call answers "{}".
         */
        @JavascriptInterface
        @Override
        public String loadUrl(String params) {
            return dispatchCall("loadUrl", params);
        }

        @JavascriptInterface
        @Override
        public String showLoginView(String params) {
            return dispatchCall("showLoginView", params);
        }

        @JavascriptInterface
        @Override
        public String showShareView(String params) {
            return dispatchCall("showShareView", params);
        }

        @JavascriptInterface
        @Override
        public String doPay(String params) {
            return dispatchCall("doPay", params);
        }

        @JavascriptInterface
        @Override
        public String notifyVipChanged(String params) {
            return dispatchCall("notifyVipChanged", params);
        }

        @JavascriptInterface
        @Override
        public String checkAPK(String params) {
            return dispatchCall("checkAPK", params);
        }

        @JavascriptInterface
        @Override
        public String showOrderWithSKU(String params) {
            return dispatchCall("showOrderWithSKU", params);
        }

        @JavascriptInterface
        @Override
        public String showTaoKeOrderWithSKU(String params) {
            return dispatchCall("showTaoKeOrderWithSKU", params);
        }

        @JavascriptInterface
        @Override
        public String addItem2Cart(String params) {
            return dispatchCall("addItem2Cart", params);
        }

        @JavascriptInterface
        @Override
        public String addTaoKeItem2Cart(String params) {
            return dispatchCall("addTaoKeItem2Cart", params);
        }

        @JavascriptInterface
        @Override
        public String addCollectionVideo(String params) {
            return dispatchCall("addCollectionVideo", params);
        }

        @JavascriptInterface
        @Override
        public String showUploadVideoPage(String params) {
            return dispatchCall("showUploadVideoPage", params);
        }

        @JavascriptInterface
        @Override
        public String getAliCoupon(String params) {
            return dispatchCall("getAliCoupon", params);
        }

        @JavascriptInterface
        @Override
        public String oneKeyAddCart(String params) {
            return dispatchCall("oneKeyAddCart", params);
        }

        @JavascriptInterface
        @Override
        public String closeActivity(String params) {
            return dispatchCall("closeActivity", params);
        }

        @JavascriptInterface
        @Override
        public String setShareInfo(String params) {
            return dispatchCall("setShareInfo", params);
        }

        @JavascriptInterface
        @Override
        public String setTitleBar(String params) {
            return dispatchCall("setTitleBar", params);
        }

        @JavascriptInterface
        @Override
        public String getGeolocation(String params) {
            return dispatchCall("getGeolocation", params);
        }

        @JavascriptInterface
        @Override
        public String startDiagnose(String params) {
            return dispatchCall("startDiagnose", params);
        }
    }
}
