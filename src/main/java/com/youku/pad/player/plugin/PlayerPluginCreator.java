/*
 * Maps a plugin config's name to a matching player plugin and builds it with the shared player
 * context and that config. Four names are recognized. Any other name falls through the switch and
 * null is returned, so callers must handle a null plugin.
 */
package com.youku.pad.player.plugin;

import com.youku.detail.plugin.back.BackPlugin;
import com.youku.detail.plugin.windvane.WindvanePlugin;
import com.youku.detail.plugin.replay.DetailReplayPlugin;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.player.plugin.pay.PayPagePlugin;

public class PlayerPluginCreator implements IPluginCreator {
    @Override
    public IPlugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        final String name = pluginConfig.getName();
        AbsPlugin plugin = null;
        // Switching on a String calls hashCode on it, so a null name throws NullPointerException
        // rather than returning null.
        switch (name) {
            case "player_back":
                plugin = new BackPlugin(playerContext, pluginConfig);
                break;
            case "player_windvane":
                plugin = new WindvanePlugin(playerContext, pluginConfig);
                break;
            case "detail_replay":
                plugin = new DetailReplayPlugin(playerContext, pluginConfig);
                break;
            case "player_pay_page":
                plugin = new PayPagePlugin(playerContext, pluginConfig);
                break;
        }
        return plugin;
    }
}
