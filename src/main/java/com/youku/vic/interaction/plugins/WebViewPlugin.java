/*
 * Hosts an H5 page in a plain Android WebView that is set up through an IWebViewService found by
 * the ServiceLocator. initView creates the view and, when the service exists, binds it with a
 * WebViewClient whose overrides only call their defaults, and registers a login receiver.
 * bindPluginView positions the view and loads the stage URL with plugin_id and market_time added.
 * onDestroy destroys the view, unregisters the receiver and clears both fields, which makes every
 * later call do nothing.
 */
package com.youku.vic.interaction.plugins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youku.service.ServiceLocator;
import com.youku.service.interaction.IWebViewService;
import com.youku.vic.container.plugin.VICPlugin;
import com.youku.vic.network.vo.VICStagePathVO;

public class WebViewPlugin extends VICPlugin {

    private WebView mWebView;

    private IWebViewService service;

    public WebViewPlugin(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // May be null; the web view is then still created, but it is neither bound nor given a
        // login receiver.
        service = ServiceLocator.getService(IWebViewService.class);

        mWebView = new WebView(context);
        if (service != null) {
            // context is cast to Activity, so a non-Activity context throws ClassCastException
            // here.
            service.bindWebView((Activity) context, mWebView, new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            }, null);

            // Paired with unregisterLoginReceiver in onDestroy, which passes the same Activity and
            // view.
            service.registerLoginReceiver((Activity) context, mWebView);
        }
    }

    @Override
    public void enterAnimEnd() {
    }

    @Override
    public void exitAnimEnd() {
        // Pauses, then destroys; the fields are cleared, so a later onDestroy does nothing
        // further.
        onPause();
        onDestroy();
    }

    @Override
    public void bindPluginView() {
        try {
            VICStagePathVO pathVO = scriptStageVO.getPath();
            transformPosBindView(mWebView, pathVO.getInitialPosition(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = scriptStageVO.renderPluginUrl("H5");
        if (!TextUtils.isEmpty(url)) {
            // Unlike the H5 and Weex plugins, market_time is always added: an empty lastEnterTime
            // gives "market_time=" and a null one gives "market_time=null".
            if (url.indexOf("?") > 0) {
                loadUrl(url + "&plugin_id=" + pluginId + "&market_time=" + lastEnterTime);
            } else {
                loadUrl(url + "?plugin_id=" + pluginId + "&market_time=" + lastEnterTime);
            }
        }
    }

    private void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();

            // Unregistered only while the view still exists, because mWebView is the key passed to
            // the service.
            if (service != null) {
                service.unregisterLoginReceiver((Activity) context, mWebView);
                service = null;
            }

            // Clearing the field makes later loadUrl, onPause, onResume and onDestroy calls do
            // nothing.
            mWebView = null;
        }
    }
}
