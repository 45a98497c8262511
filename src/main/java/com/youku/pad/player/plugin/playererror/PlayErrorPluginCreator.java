/*
 * Plugin factory that builds a new PlayErrorPresenter for the given player context and plugin
 * config each time create is called.
 */
package com.youku.pad.player.plugin.playererror;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class PlayErrorPluginCreator implements IPluginCreator {

    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig config) {
        return new PlayErrorPresenter(playerContext, config);
    }

}
