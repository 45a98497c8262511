/*
 * Builds a DanmakuHolderPlugin, the presenter type DanmakuView2 casts to, from the player context
 * and configuration through IPluginCreator.
 */
package com.youku.pad.player.plugin.danmaku;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class DanmakuViewPluginCreator implements IPluginCreator {
	@Override
	public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
		return new DanmakuHolderPlugin(playerContext, pluginConfig);
	}
}
