/*
 * Implements IPluginCreator by returning a new MorePlugin on each create call, passing the player
 * context and plugin config through unchanged.
 */
package com.youku.pad.player.plugin.more;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class MorePluginCreator implements IPluginCreator{
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        return new MorePlugin(playerContext, pluginConfig);
    }
}
