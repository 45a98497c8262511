/*
 * Factory the plugin framework calls with a player context and config; each call builds a new
 * RequestLoadingPlugin.
 */
package com.youku.pad.player.plugin.requestloading;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class RequestLoadingPluginCreator implements IPluginCreator {

	@Override
	public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
		return new RequestLoadingPlugin(playerContext, pluginConfig);
	}
}
