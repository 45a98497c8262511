/*
 * Builds a DanmakuEditWordPlugin from the player context and plugin configuration when the
 * framework asks this IPluginCreator.
 */
package com.youku.pad.player.plugin.danmaku;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class DanmakuEditWordPluginCreator implements IPluginCreator {
	@Override
	public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
		return new DanmakuEditWordPlugin(playerContext, pluginConfig);
	}
}
