/*
 * Bootstraps the rest of the plugins. It subscribes to the player event bus when constructed, and
 * when the real video starts it walks every configuration held by the plugin manager and asks the
 * manager to create a plugin for each. It stays subscribed until the player destroy notification,
 * when it unregisters itself.
 */
package com.youku.oneplayerbase.plugin;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.PluginManager;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

import java.util.Map;

/**
 * 根插件
 * <p>
 * 真实播放开始后，根据插件管理器中的配置依次创建所有的插件
 */
public class PlayerRootPlugin extends AbsPlugin {
    /**
     * Taken once from the context so later event handlers reuse the same manager.
     */
    private PluginManager mPluginManager;

    public PlayerRootPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);

        mAttachToParent = true;

        mPluginManager = mPlayerContext.getPluginManager();
        // Registration happens in the constructor, so the instance gets events as soon as it is
        // built; the matching unregister is in onDestroy.
        mPlayerContext.getEventBus().register(this);
    }


    @Subscribe(eventType = "kubus://player/notification/on_plugin_enable", priority = Integer.MAX_VALUE, threadMode = ThreadMode.POSTING, sticky = true)
    public void onPluginEnable(Event event) {

    }

    @Subscribe(eventType = "kubus://player/notification/on_plugin_disable", priority = Integer.MAX_VALUE, threadMode = ThreadMode.POSTING, sticky = true)
    public void onPluginDisable(Event event) {

    }

    /**
     * 真实播放开始后按配置创建所有的插件
     */
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
    public void onPlayerStart(Event event) {
        // Runs on the main thread at top priority, so plugin creation comes before lower-priority
        // subscribers handle the same start event; an empty map creates nothing.
        Map<String, PluginConfig> configs = mPluginManager.getPluginConfigs();
        for (Map.Entry<String, PluginConfig> entry : configs.entrySet()) {
            // This loop does not check whether a plugin already exists, so a repeated start event
            // calls the manager again for every entry.
            mPluginManager.createPluginFromConfig(entry.getValue());
        }
    }


    @Subscribe(eventType = "kubus://advertisement/request/pause_no_ad", priority = 0, threadMode = ThreadMode.POSTING)
    public void pauseWithoutAd(Event event) {

    }

    @Subscribe(eventType = "kubus://player/notification/init_player", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerInit(Event event) {

    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        // Unregistering stops further events, including a repeated start, from reaching this
        // plugin after destroy.
        mPlayerContext.getEventBus().unregister(PlayerRootPlugin.this);
    }
}
