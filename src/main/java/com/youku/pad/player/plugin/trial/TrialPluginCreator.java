/*
 * Plugin factory: each create call builds and returns a new TrialPlugin from the given player
 * context and plugin config.
 */
package com.youku.pad.player.plugin.trial;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;

public class TrialPluginCreator implements IPluginCreator {

    @Override
    public IPlugin create(PlayerContext context, PluginConfig pluginConfig) {
        return new TrialPlugin(context, pluginConfig);
    }
}
