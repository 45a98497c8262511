/*
 * Implements each of its bridge methods by passing only that method's own name to
 * WebViewUtils.notifyBridgeCall on the wrapped WVUCWebView and then returning "{}". Parameters are
 * never forwarded, so whatever handles the notification learns which call a page made but not its
 * arguments. Return values never carry data back to the page.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.extra.uc.WVUCWebView;

import com.youku.interaction.utils.WebViewUtils;

public class WebViewJsBridge implements YoukuJSBridge {

    /**
     * Package-private and possibly null; each method checks it before notifying.
     */
    WVUCWebView ucWebView;

    /**
     * The webview is stored as given with no check, so a null here turns every call into a no-op
     * that still returns "{}".
     */
    public WebViewJsBridge(WVUCWebView ucWebView) {
        this.ucWebView = ucWebView;
    }

    @Override
    public String loadUrl(String data) {

        // The data argument is dropped; only the name "loadUrl" is passed on.
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "loadUrl");
        }

        return "{}";
    }

    @Override
    public String showLoginView(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "showLoginView");
        }
        return "{}";
    }

    @Override
    public String showShareView(String param) {
        // This class notifies on showShareView, where UserBehaviourJsBridge answers with an error
        // instead.
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "showShareView");
        }
        return "{}";
    }

    @Override
    public String doPay(String param) {
        // The page gets "{}" at once, so it cannot learn a payment outcome from the return value.
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "doPay");
        }
        return "{}";
    }

    @Override
    public String notifyVipChanged(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "notifyVipChanged");
        }
        return "{}";
    }

    @Override
    public String checkAPK(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "checkAPK");
        }
        return "{}";
    }

    @Override
    public String showOrderWithSKU(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "showOrderWithSKU");
        }
        return "{}";
    }

    @Override
    public String showTaoKeOrderWithSKU(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "showTaoKeOrderWithSKU");
        }
        return "{}";
    }

    @Override
    public String addItem2Cart(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "addItem2Cart");
        }
        return "{}";
    }

    @Override
    public String addTaoKeItem2Cart(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "addTaoKeItem2Cart");
        }
        return "{}";
    }

    @Override
    public String addCollectionVideo(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "addCollectionVideo");
        }
        return "{}";
    }

    @Override
    public String showUploadVideoPage(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "showUploadVideoPage");
        }
        return "{}";
    }


    @Override
    public String getAliCoupon(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "getAliCoupon");
        }

        return "{}";
    }

    @Override
    public String oneKeyAddCart(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "oneKeyAddCart");
        }

        return "{}";
    }

    /**
     * Nothing is closed here; the call only sends the notification.
     */
    @Override
    public String closeActivity(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "closeActivity");
        }

        return "{}";
    }

    @Override
    public String setShareInfo(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "setShareInfo");
        }
        return "{}";
    }

    @Override
    public String setTitleBar(String param) {
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "setTitleBar");
        }
        return "{}";
    }

    @Override
    public String getGeolocation(String param) {
        if (ucWebView != null) {
            // No location comes back from this call, only "{}".
            WebViewUtils.notifyBridgeCall(ucWebView, "getGeolocation");
        }

        return "{}";
    }

    @Override
    public String startDiagnose(String param) {
        // This only notifies. The log upload itself is done by DiagnosePlugin for its own
        // "startDiagnose" action.
        if (ucWebView != null) {
            WebViewUtils.notifyBridgeCall(ucWebView, "startDiagnose");
        }

        return "{}";
    }
}
