/*
 * Plugin factory that builds a FullPlayTopController from the given player context and plugin
 * config each time the player framework asks for this plugin.
 */
package com.youku.pad.player.plugin.fullplaytopcontroller;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class FullScreenPlayerTopViewCreator implements IPluginCreator {
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig config) {
        return new FullPlayTopController(playerContext, config);
    }
}
