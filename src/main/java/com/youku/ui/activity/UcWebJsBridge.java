/*
 * Implements the YoukuJSBridge calls for a WVUCWebView by forwarding each call to
 * WebViewUtils.handleBridgeCall, along with the bridge method's own name as a string. Every method
 * follows one pattern: when a web view is present, report the call name, then return the JSON text
 * "{}" to the page. The web view is set once at construction and shared by all methods. A null
 * view turns every call into a no-op that still returns "{}".
 */
package com.youku.ui.activity;

import android.taobao.windvane.extra.uc.WVUCWebView;

import com.youku.interaction.interfaces.YoukuJSBridge;
import com.youku.interaction.utils.WebViewUtils;

/**
 * 供UC WebView使用的js桥
 */
public class UcWebJsBridge implements YoukuJSBridge {
    /**
     * Set only by the constructor and possibly null, which each method checks before forwarding.
     */
    WVUCWebView ucWebView;

    public UcWebJsBridge(WVUCWebView ucWebView) {
        this.ucWebView = ucWebView;
    }

    @Override
    public String loadUrl(String s) {
        // Each method passes its own name as this literal, so adding or renaming a method needs a
        // matching literal.
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "loadUrl");
        }
        // An empty JSON object is returned whether or not a view exists, so the page always gets
        // parseable JSON.
        return "{}";
    }

    @Override
    public String showLoginView(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "showLoginView");
        }
        return "{}";
    }

    @Override
    public String showShareView(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "showShareView");
        }
        return "{}";
    }

    @Override
    public String doPay(String s) {
        // Payment, like every other call here, is not processed in this class; only the name
        // reaches handleBridgeCall.
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "doPay");
        }
        return "{}";
    }

    @Override
    public String notifyVipChanged(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "notifyVipChanged");
        }
        return "{}";
    }

    @Override
    public String checkAPK(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "checkAPK");
        }
        return "{}";
    }

    @Override
    public String showOrderWithSKU(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "showOrderWithSKU");
        }
        return "{}";
    }

    @Override
    public String showTaoKeOrderWithSKU(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "showTaoKeOrderWithSKU");
        }
        return "{}";
    }

    @Override
    public String addItem2Cart(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "addItem2Cart");
        }
        return "{}";
    }

    @Override
    public String addTaoKeItem2Cart(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "addTaoKeItem2Cart");
        }
        return "{}";
    }

    @Override
    public String addCollectionVideo(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "addCollectionVideo");
        }
        return "{}";
    }

    @Override
    public String showUploadVideoPage(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "showUploadVideoPage");
        }
        return "{}";
    }

    @Override
    public String getAliCoupon(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "getAliCoupon");
        }
        return "{}";
    }

    @Override
    public String oneKeyAddCart(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "oneKeyAddCart");
        }
        return "{}";
    }

    @Override
    public String closeActivity(String s) {
        // The activity is not finished here; closing is only reported through handleBridgeCall.
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "closeActivity");
        }
        return "{}";
    }

    @Override
    public String setShareInfo(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "setShareInfo");
        }
        return "{}";
    }

    @Override
    public String setTitleBar(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "setTitleBar");
        }
        return "{}";
    }

    @Override
    public String getGeolocation(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "getGeolocation");
        }
        return "{}";
    }

    @Override
    public String startDiagnose(String s) {
        if (null != ucWebView) {
            WebViewUtils.handleBridgeCall(ucWebView, "startDiagnose");
        }
        return "{}";
    }
}
