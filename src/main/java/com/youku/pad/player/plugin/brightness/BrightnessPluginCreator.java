/*
 * Plugin factory that ignores the config's name and always returns a new BrightnessPlugin for the
 * given context and config.
 */
package com.youku.pad.player.plugin.brightness;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;

public class BrightnessPluginCreator implements IPluginCreator {
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        return new BrightnessPlugin(playerContext, pluginConfig);
    }
}
