package com.youku.player.plugin;

import android.app.Activity;

/** The plugins of the player of one activity (the weibo player's). */
public class PluginManager2 extends PluginManager {

    public PluginManager2(Activity activity) {
    }

    public void onRenderFirstFrameDelay() {
        for (PluginOverlay p : getPlugins()) {
            p.onRenderFirstFrameDelay();
        }
    }
}
