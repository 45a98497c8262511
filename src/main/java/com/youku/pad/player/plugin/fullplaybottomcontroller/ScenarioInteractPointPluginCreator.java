/*
 * Plugin creator whose create method builds a FullScreenBottomControlPresenter from the given
 * player context and plugin config and returns it as the plugin.
 */
package com.youku.pad.player.plugin.fullplaybottomcontroller;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;

public class ScenarioInteractPointPluginCreator implements IPluginCreator {
	@Override
	public IPlugin create(PlayerContext context, PluginConfig config) {
		return new FullScreenBottomControlPresenter(context, config);
	}
}
