/*
 * Renders a Weex page into a RenderContainer that is placed over the video. The constructor
 * initializes the Weex SDK, and initView then creates the container and a single SDK instance with
 * its component observer and render listener. bindPluginView positions the container and renders
 * the stage's "WEEX" URL with plugin_id and an optional market_time, and load records an exposure.
 * Plugin lifecycle calls map onto the instance's activity lifecycle, and player callbacks are
 * fired into the page as global events.
 */
package com.youku.vic.interaction.plugins;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWXSDKInstance;
import com.taobao.tao.log.TLog;
import com.taobao.weex.ComponentObserver;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICVideoPlayInfoProtocol;
import com.youku.vic.container.event.VICEvent;
import com.youku.vic.container.plugin.VICPlugin;
import com.youku.vic.interaction.weex.WeexSdkInitializer;
import com.youku.vic.modules.analytics.VICTrackUtils;
import com.youku.vic.network.vo.VICStagePathVO;

import java.util.Map;

/**
 * weex插件
 */
public class WeexPlugin extends VICPlugin {
    /**
     * Protected so subclasses can reach the instance; created once in initSDKInstance and never
     * replaced.
     */
    protected WXSDKInstance mWXSDKInstance;
    protected RenderContainer renderContainer;

    public WeexPlugin(Context context) {
        super(context);

        // Runs before initView, so the SDK is set up before any instance is created.
        WeexSdkInitializer.init();
    }

    @Override
    public void initView() {
        renderContainer = new RenderContainer(context);

        initSDKInstance();
    }

    @Override
    public void load() {
        super.load();

        try {
            String vid = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
            String showId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
            // Played time divided by 1000 as a float string, e.g. 12345 becomes "12.345".
            String time = ((float) VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime()) / 1000 + "";

            TLog.logd("YoukuVICSDK", "YoukuVICSDK--WeexPlugin--post PV--time: " + time + ", enterTime is " + enterTime);
            // The exposure source is the template tag, as in the H5 plugin.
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
        // Only pauses; unlike the web-view plugins, the instance is destroyed only when onDestroy
        // is called.
        onPause();
    }

    @Override
    public void bindPluginView() {
        try {
            VICStagePathVO pathVO = scriptStageVO.getPath();
            // A failure while positioning is caught on its own, so rendering below still runs.
            transformPosBindView(renderContainer, pathVO.getInitialPosition(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = scriptStageVO.renderPluginUrl("WEEX");
        if (!TextUtils.isEmpty(url)) {
            // Same query rule as the H5 plugin: "page.js?a=1" gains "&plugin_id=…" and "page.js"
            // gains "?plugin_id=…", with market_time added only when lastEnterTime is non-empty.
            if (url.indexOf("?") > 0) {
                if (!TextUtils.isEmpty(lastEnterTime)) {
                    renderUrl(url + "&plugin_id=" + pluginId + "&market_time=" + lastEnterTime);
                } else {
                    renderUrl(url + "&plugin_id=" + pluginId);
                }
            } else {
                if (!TextUtils.isEmpty(lastEnterTime)) {
                    renderUrl(url + "?plugin_id=" + pluginId + "&market_time=" + lastEnterTime);
                } else {
                    renderUrl(url + "?plugin_id=" + pluginId);
                }
            }
        }
    }

    protected void renderUrl(String url) {
        // mWXSDKInstance is not null-checked here, so initView must have run before
        // bindPluginView.
        if (!TextUtils.isEmpty(url)) {
            // The URL serves as both page name and bundle URL, with no options or init data, and
            // rendering is appended asynchronously.
            mWXSDKInstance.renderByUrl(url, url, null, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    private void initSDKInstance() {
        // The guard keeps a single instance even if initView runs again, although renderContainer
        // is recreated each time.
        if (mWXSDKInstance == null) {
            mWXSDKInstance = new AliWXSDKInstance(context);
            try {
                // Any Throwable from setting the empty observer is swallowed, so the render
                // listener below is still registered.
                mWXSDKInstance.setComponentObserver(new ComponentObserver() {});
            } catch (Throwable throwable) {

            }
            mWXSDKInstance.registerRenderListener(new WeexRenderListener());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (mWXSDKInstance != null) {
            // Start, stop, pause, resume and destroy each forward to the matching instance method
            // after the base class handling.
            mWXSDKInstance.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    @Override
    public void playerLoadingStart() {
        super.playerLoadingStart();
        if (mWXSDKInstance != null) {
            // Player callbacks fire global events with no data; the same event names as the H5
            // plugin let one page script work in both hosts.
            mWXSDKInstance.fireGlobalEventCallback("vicExternalPlayerLoadingStartEvent", null);
        }
    }

    @Override
    public void playerLoadingEnd() {
        super.playerLoadingEnd();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("vicExternalPlayerLoadingEndEvent", null);
        }
    }

    @Override
    public void playerPause() {
        super.playerPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("vicExternalPlayerPauseEvent", null);
        }
    }

    @Override
    public void playerResume() {
        super.playerResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("vicExternalPlayerResumeEvent", null);
        }
    }

    @Override
    public void playerReplay() {
        super.playerReplay();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("vicExternalPlayerReplayEvent", null);
        }
    }

    @Override
    public void playerRealStart() {
        super.playerRealStart();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("vicExternalPlayerRealVideoStartEvent", null);
        }
    }

    @Override
    public void playerError(VICEvent event) {
        super.playerError(event);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("vicExternalPlayerErrorEvent", null);
        }
    }

    @Override
    public void playerRelease() {
        // Release is not forwarded to the page; only the base class handling runs.
        super.playerRelease();
    }

    @Override
    public void playerChangeScreenModel(Map<String,Object> params) {
        super.playerChangeScreenModel(params);
        if (mWXSDKInstance != null) {
            // The params map is passed through as-is, including null or empty, where the H5 plugin
            // converts it to a JSON string.
            mWXSDKInstance.fireGlobalEventCallback("vicExternalPlayerScreenModeChangeEvent", params);
        }
    }

    @Override
    public void playerComplete() {
        super.playerComplete();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("vicExternalPlayerCompletionEvent", null);
        }
    }

    /**
     * Registered on the instance in initSDKInstance; it declares no methods of its own.
     */
    class WeexRenderListener implements IWXRenderListener {
    }
}
