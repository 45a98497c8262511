/*
 * A WindVane web view set up to show an ad page: no scrolling, no zoom, a transparent background,
 * and a size that fills its parent. Construction also registers AdJsBridgePlugin under the bridge
 * name the page calls. It installs a client that turns load failures into EventMessage code 2
 * posts carrying a number, so load errors and page actions reach listeners through the same
 * EventBus.
 */
package com.youku.lorravio.pluginad.windvane;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.youku.lorravio.base.eventbus.EventBus;
import com.youku.lorravio.base.eventbus.EventMessage;
import com.youku.lorravio.base.util.AdLog;

public class AdWVWebView extends WVWebView {

    private static final String TAG = "AdWVWebView";

    public AdWVWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        supportJavascriptInterface(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
        // ARGB zero is fully transparent, so whatever sits behind the view shows through any area
        // the page leaves unpainted.
        setBackgroundColor(0x00000000);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWebViewClient();
        // Page script must use this name to reach AdJsBridgePlugin; it is also the tag the plugin
        // logs under.
        WVPluginManager.registerPlugin("WVAdJSBridge", AdJsBridgePlugin.class);
    }

    private void setWebViewClient() {
        setWebViewClient(new WVWebViewClient(getContext()) {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                sendError(errorCode);
            }

            // Only main-frame responses are reported, so a failed image or script inside an
            // otherwise loaded page posts nothing. The value sent is the HTTP status, for example
            // 404.
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request != null && request.isForMainFrame() && errorResponse != null) {
                    sendError(errorResponse.getStatusCode());
                }
            }

            // The number sent is SslError's primary error constant, not an HTTP status. Receivers
            // of message 2 therefore get codes from three different sources, depending on which
            // callback fired.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (error != null) {
                    sendError(error.getPrimaryError());
                }
            }

        });
    }

    private void sendError(int errorCode) {
        AdLog.debug(TAG, "load error " + errorCode);
        EventBus.getInstance().post(new EventMessage(2, errorCode));
    }

}
