/*
 * Attaches to its parent and builds a PlayerOrientationController from the player context, without
 * keeping a reference to it.
 */
package com.youku.oneplayerbase.plugin.orientation;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;

public class OrientationPlugin extends AbsPlugin {
    public OrientationPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        mAttachToParent = true;
        new PlayerOrientationController(context);
    }
}
