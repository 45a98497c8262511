package com.youku.player.plugin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The older player's plugins: each one added shows in its container, and every event of the
 * player goes to the plugins in the order they were added.
 */
public class PluginManager {

    private final List<PluginOverlay> mPlugins = new ArrayList<PluginOverlay>();

    /** Shows the plugin in the container, filling it. */
    public void addPlugin(PluginOverlay plugin, FrameLayout container) {
        addPlugin(plugin, container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Shows the plugin in the container at the size given; a plugin added again moves there. The
     * plugin added last is the one on screen (the page adds the full-screen plugin to go full
     * screen and a docked one to go back); the others stay hidden and still get the events.
     */
    public void addPlugin(PluginOverlay plugin, FrameLayout container, int width, int height) {
        if (plugin.getParent() instanceof ViewGroup) {
            ((ViewGroup) plugin.getParent()).removeView(plugin);
        }
        container.addView(plugin, new FrameLayout.LayoutParams(width, height));
        if (!mPlugins.contains(plugin)) {
            mPlugins.add(plugin);
        }
        for (PluginOverlay p : mPlugins) {
            p.setVisibility(p == plugin ? View.VISIBLE : View.GONE);
        }
        plugin.onPluginAdded();
    }

    public void onVideoInfoGetting() {
        for (PluginOverlay p : mPlugins) {
            p.onVideoInfoGetting();
        }
    }

    public void onVideoInfoGetted() {
        for (PluginOverlay p : mPlugins) {
            p.onVideoInfoGetted();
        }
    }

    public void onChangeVideo() {
        for (PluginOverlay p : mPlugins) {
            p.onVideoChange();
        }
    }

    public void onPrepared() {
        for (PluginOverlay p : mPlugins) {
            p.OnPreparedListener();
        }
    }

    public void onRealVideoStart() {
        for (PluginOverlay p : mPlugins) {
            p.onRealVideoStart();
        }
    }

    public void onLoading() {
        for (PluginOverlay p : mPlugins) {
            p.onLoadingListener();
        }
    }

    public void onLoaded() {
        for (PluginOverlay p : mPlugins) {
            p.onLoadedListener();
        }
    }

    public void onBufferingUpdateListener(int percent) {
        for (PluginOverlay p : mPlugins) {
            p.onBufferingUpdateListener(percent);
        }
    }

    public void onCurrentPositionChange(int position) {
        for (PluginOverlay p : mPlugins) {
            p.OnCurrentPositionChangeListener(position);
        }
    }

    public void onSeekComplete() {
        for (PluginOverlay p : mPlugins) {
            p.OnSeekCompleteListener();
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        for (PluginOverlay p : mPlugins) {
            p.OnVideoSizeChangedListener(width, height);
        }
    }

    public void onCompletionListener() {
        for (PluginOverlay p : mPlugins) {
            p.onCompletionListener();
        }
    }

    public void onTimeout() {
        for (PluginOverlay p : mPlugins) {
            p.OnTimeoutListener();
        }
    }

    /** Every plugin hears of the error; it is handled if any of them handled it. */
    public boolean onError(int what, int extra) {
        boolean handled = false;
        for (PluginOverlay p : mPlugins) {
            handled |= p.onErrorListener(what, extra);
        }
        return handled;
    }

    public void notifyChangeQuality() {
        for (PluginOverlay p : mPlugins) {
            p.onNotifyChangeVideoQuality();
        }
    }

    public void onVolumnUp() {
        for (PluginOverlay p : mPlugins) {
            p.onVolumnUp();
        }
    }

    public void onVolumnDown() {
        for (PluginOverlay p : mPlugins) {
            p.onVolumnDown();
        }
    }

    public void setUp() {
        for (PluginOverlay p : mPlugins) {
            p.onUp();
        }
    }

    public void setDown() {
        for (PluginOverlay p : mPlugins) {
            p.onDown();
        }
    }

    public void setFav() {
        for (PluginOverlay p : mPlugins) {
            p.onFavor();
        }
    }

    protected List<PluginOverlay> getPlugins() {
        return mPlugins;
    }
}
