/*
 * Factory that the plugin framework calls to build a PayTipPlugin for a player context and plugin
 * config, creating a new instance on every call.
 */
package com.youku.pad.player.plugin.paytip;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;

public class PayTipPluginCreator implements IPluginCreator {

    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        return new PayTipPlugin(playerContext, pluginConfig);
    }
}
