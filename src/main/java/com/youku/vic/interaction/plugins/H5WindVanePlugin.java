/*
 * Hosts an interactive H5 page in a WindVane UC web view that is laid over the video. The
 * constructor registers the WindVane bridge, initView creates the web view and its clients, and
 * bindPluginView positions the view and loads the stage URL with plugin_id and, when known,
 * market_time added. load records an exposure with the video id, show id and played time, and each
 * player callback is passed on to the page as a named event. Page start, finish and error
 * callbacks return through the inner client to this plugin's VICLoadListener methods, which do
 * nothing.
 */
package com.youku.vic.interaction.plugins;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLog;
import com.uc.webview.export.WebView;
import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICVideoPlayInfoProtocol;
import com.youku.vic.container.event.VICEvent;
import com.youku.vic.container.plugin.VICPlugin;
import com.youku.vic.interaction.windvane.VICLoadListener;
import com.youku.vic.interaction.windvane.VICWindVaneRegistrar;
import com.youku.vic.modules.analytics.VICTrackUtils;
import com.youku.vic.network.vo.VICStagePathVO;

import java.util.Map;

public class H5WindVanePlugin extends VICPlugin implements VICLoadListener {
    /**
     * Null until initView runs; later methods check for null, so their calls to the page do
     * nothing before that point.
     */
    private WVUCWebView webView;

    public H5WindVanePlugin(Context context) {
        super(context);

        // Runs in the constructor, so the bridge is registered before initView creates any web
        // view.
        VICWindVaneRegistrar.initialize();
    }

    @Override
    public void initView() {
        webView = new WVUCWebView(context);
        webView.setWebViewClient(new WindVaneWebViewClient(context, this));
        webView.setWebChromeClient(new WVUCWebChromeClient(context));
    }


    @Override
    public void load() {
        super.load();

        // Any failure here, such as a missing adapter or template, is caught and printed, so
        // exposure tracking cannot break loading; super.load() has already run.
        try {
            String vid = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
            String showId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
            // Played time divided by 1000 as a float string, e.g. 12345 becomes "12.345".
            String time = ((float) VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime()) / 1000 + "";

            TLog.logd("YoukuVICSDK", "YoukuVICSDK--h5Plugin--post PV--time: " + time + ", enterTime is " + enterTime);
            // The exposure source is the plugin template tag, where ImagePlugin uses pluginName.
            String source = scriptStageVO.getPluginTemplate().getTag();
            VICTrackUtils.trackVicPluginExposure(vid, showId, time, enterTime, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enterAnimEnd() {
    }

    @Override
    public void exitAnimEnd() {
        // Pauses the page first, then destroys the web view.
        onPause();
        onDestroy();
    }

    @Override
    public void bindPluginView() {
        // Positioning sits in its own try, so a failure here still lets the URL load below.
        try {
            VICStagePathVO pathVO = scriptStageVO.getPath();
            transformPosBindView(webView, pathVO.getInitialPosition(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = scriptStageVO.renderPluginUrl("H5");
        if (!TextUtils.isEmpty(url)) {
            // A "?" after the first character means a query exists, so parameters join with "&";
            // e.g. "a.html?x=1" with pluginId 7 becomes "a.html?x=1&plugin_id=7", while "a.html"
            // becomes "a.html?plugin_id=7". A "?" at index 0 takes the else branch.
            if (url.indexOf("?") > 0) {
                // market_time is added only when lastEnterTime is non-empty, so neither
                // "market_time=" nor "market_time=null" is sent.
                if (!TextUtils.isEmpty(lastEnterTime)) {
                    loadUrl(url + "&plugin_id=" + pluginId + "&market_time=" + lastEnterTime);
                } else {
                    loadUrl(url + "&plugin_id=" + pluginId);
                }
            } else {
                if (!TextUtils.isEmpty(lastEnterTime)) {
                    loadUrl(url + "?plugin_id=" + pluginId + "&market_time=" + lastEnterTime);
                } else {
                    loadUrl(url + "?plugin_id=" + pluginId);
                }
            }
        }
    }

    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * H5插件生命周期通知
     */
    @Override
    public void playerLoadingStart() {
        super.playerLoadingStart();
        if (webView != null) {
            webView.fireEvent("vicExternalPlayerLoadingStartEvent");
        }
    }

    @Override
    public void playerLoadingEnd() {
        super.playerLoadingEnd();
        if (webView != null) {
            webView.fireEvent("vicExternalPlayerLoadingEndEvent");
        }
    }

    @Override
    public void playerPause() {
        super.playerPause();
        if (webView != null) {
            webView.fireEvent("vicExternalPlayerPauseEvent");
        }
    }

    @Override
    public void playerResume() {
        super.playerResume();
        if (webView != null) {
            webView.fireEvent("vicExternalPlayerResumeEvent");
        }
    }


    @Override
    public void playerReplay() {
        super.playerReplay();
        if (webView != null) {
            webView.fireEvent("vicExternalPlayerReplayEvent");
        }
    }


    @Override
    public void playerRealStart() {
        super.playerRealStart();
        if (webView != null) {
            webView.fireEvent("vicExternalPlayerRealVideoStartEvent");
        }
    }


    @Override
    public void playerError(VICEvent event) {
        super.playerError(event);
        if (webView != null) {
            webView.fireEvent("vicExternalPlayerErrorEvent");
        }
    }

    @Override
    public void playerComplete() {
        super.playerComplete();
        if (webView != null) {
            webView.fireEvent("vicExternalPlayerCompletionEvent");
        }
    }

    @Override
    public void playerChangeScreenModel(Map<String,Object> params) {
        super.playerChangeScreenModel(params);
        if (webView != null) {
            // Non-empty params are turned into a fastjson object and sent as the event data; null
            // or empty params send the event with no data.
            if (params!=null && params.size()>0){
                JSONObject jsonObject = new JSONObject(params);
                webView.fireEvent("vicExternalPlayerScreenModeChangeEvent", jsonObject.toString());
            } else {
                webView.fireEvent("vicExternalPlayerScreenModeChangeEvent");
            }
        }
    }

    /**
     * Called by WindVaneWebViewClient on page start; left empty, so page loading has no effect on
     * the plugin.
     */
    @Override
    public void onPageStarted(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    /**
     * Web view client that runs WindVane's own handling first and then passes page start, finish
     * and error on to the listener; it drops the favicon argument.
     */
    class WindVaneWebViewClient extends WVUCWebViewClient {

        /**
         * In initView this is the enclosing plugin; a null listener only skips forwarding.
         */
        private VICLoadListener loadListener;

        public WindVaneWebViewClient(Context context, VICLoadListener loadListener) {
            super(context);
            this.loadListener = loadListener;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loadListener != null) {
                loadListener.onPageStarted(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadListener != null) {
                loadListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (loadListener != null) {
                loadListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
