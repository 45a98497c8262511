/*
 * Plugin factory that creates a LockScreenPlugin bound to the given player context and plugin
 * config on each request.
 */
package com.youku.pad.player.plugin.lockscreen;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class LockScreenPluginCreator implements IPluginCreator{
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig config) {
        return new LockScreenPlugin(playerContext, config);
    }
}
