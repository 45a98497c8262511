/*
 * Factory that the plugin framework calls through IPluginCreator to build a VolumePlugin from the
 * given context and config.
 */
package com.youku.pad.player.plugin.volume;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class VolumePluginCreator implements IPluginCreator {
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        return new VolumePlugin(playerContext, pluginConfig);
    }
}
