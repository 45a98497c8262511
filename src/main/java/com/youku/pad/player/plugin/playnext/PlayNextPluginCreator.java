/*
 * Lets the plugin framework build a PlayNextPlugin from the player context and its plugin config.
 */
package com.youku.pad.player.plugin.playnext;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class PlayNextPluginCreator implements IPluginCreator {
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        return new PlayNextPlugin(playerContext, pluginConfig);
    }
}
