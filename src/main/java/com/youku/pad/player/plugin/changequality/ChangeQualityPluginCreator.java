/*
 * Factory that the plugin framework calls to build a new ChangeQualityPlugin from the given player
 * context and plugin configuration.
 */
package com.youku.pad.player.plugin.changequality;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class ChangeQualityPluginCreator implements IPluginCreator {

    @Override
    public IPlugin create(PlayerContext context, PluginConfig config) {
        return new ChangeQualityPlugin(context, config);
    }
}
