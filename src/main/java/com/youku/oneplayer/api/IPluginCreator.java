/*
 * Factory contract that builds one plugin from a player context and its configuration.
 */
package com.youku.oneplayer.api;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public interface IPluginCreator {
    IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig);
}
