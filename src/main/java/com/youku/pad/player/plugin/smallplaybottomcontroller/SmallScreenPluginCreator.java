/*
 * Creates a new SmallPlayBottomPresenter from the given player context and plugin config each time
 * the plugin framework calls create.
 */
package com.youku.pad.player.plugin.smallplaybottomcontroller;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class SmallScreenPluginCreator implements IPluginCreator {

    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        return new SmallPlayBottomPresenter(playerContext, pluginConfig);
    }

}
