/*
 * A plugin factory that builds a new Player3gTipPresenter from the player context and plugin
 * config on each create call.
 */
package com.youku.pad.player.plugin.player3gTip;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class Player3gTipCreator implements IPluginCreator {
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        return new Player3gTipPresenter(playerContext, pluginConfig);
    }
}
