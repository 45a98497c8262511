/*
 * Factory that the plugin framework calls through IPluginCreator to build a BackPlugin from the
 * given context and config.
 */
package com.youku.pad.player.plugin.back;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class BackPluginCreator implements IPluginCreator {
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        return new BackPlugin(playerContext, pluginConfig);
    }
}
