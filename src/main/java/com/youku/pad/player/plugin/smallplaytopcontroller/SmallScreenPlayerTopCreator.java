/*
 * Plugin factory for the small-screen top bar: each call to create builds a new
 * SmallScreenPlayerTopPresenter from the given player context and plugin config, and returns it as
 * the plugin.
 */
package com.youku.pad.player.plugin.smallplaytopcontroller;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;

public class SmallScreenPlayerTopCreator implements IPluginCreator {

    @Override
    public IPlugin create(PlayerContext context, PluginConfig pluginConfig) {

        return new SmallScreenPlayerTopPresenter(context, pluginConfig);
    }
}
