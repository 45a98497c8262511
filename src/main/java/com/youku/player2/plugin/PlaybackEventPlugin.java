/*
 * Player plugin that listens on the player context's event bus for lifecycle events. It caches the
 * player when the init event arrives, creates every configured plugin when real video playback
 * starts, pauses on a pause-without-ad request, and unregisters itself when the player is
 * destroyed.
 */
package com.youku.player2.plugin;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.PluginManager;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.playerservice.Player;

import java.util.Map;

public class PlaybackEventPlugin extends AbsPlugin {

    private PluginManager mPluginManager;
    private Player mPlayer;

    public PlaybackEventPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mAttachToParent = true;
        mPluginManager = mPlayerContext.getPluginManager();
        // Registered in the constructor so the subscriptions below are active as soon as the
        // plugin exists; onDestroy undoes this.
        mPlayerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = "kubus://player/notification/on_plugin_enable",priority = Integer.MAX_VALUE, sticky = true, threadMode = ThreadMode.POSTING)
    public void onPluginEnable(Event e) {

    }

    @Subscribe(eventType = "kubus://player/notification/on_plugin_disable",priority = Integer.MAX_VALUE, sticky = true, threadMode = ThreadMode.POSTING)
    public void onPluginDisable(Event e) {

    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start",priority = Integer.MAX_VALUE, threadMode = ThreadMode.MAIN)
    public void onPlayerStart(Event e) {
        // Builds a plugin from each config the plugin manager holds; this runs on every
        // real-video-start event, not just the first.
        for (Map.Entry<String, PluginConfig> entry : mPluginManager.getPluginConfigs().entrySet()) {
            mPluginManager.createPluginFromConfig(entry.getValue());
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy",priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event e) {
        mPlayerContext.getEventBus().unregister(this);
    }

    @Subscribe(eventType = "kubus://player/notification/init_player", priority = 1,threadMode = ThreadMode.POSTING)
    public void onPlayerInit(Event event){
        // Pause requests do nothing until this has run, because mPlayer stays null before it.
        mPlayer = mPlayerContext.getPlayer();
    }

    @Subscribe(eventType = "kubus://advertisement/request/pause_no_ad", priority = 0, threadMode = ThreadMode.POSTING)
    public void pauseWithoutAd(Event e) {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }
}
