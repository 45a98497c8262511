package com.youku.detail.plugin.windvane;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;

/**
 * The player plugin through which the detail page's web panels reach the player. It draws
 * nothing and keeps no view.
 */
public class WindvanePlugin extends AbsPlugin {

    public WindvanePlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mAttachToParent = true;
    }
}
