/*
 * Builds the episode plugin for the player framework: every create call returns a new SeriesPlugin
 * bound to the given context and configuration.
 */
package com.youku.pad.player.plugin.series;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;

public class SeriesPluginCreator implements IPluginCreator {

    @Override
    public IPlugin create(PlayerContext context, PluginConfig config) {
        return new SeriesPlugin(context, config);
    }
}
