package com.youku.player.plugin;

/**
 * The player's function tips (quality, cache, play next): a tip that slides away tells its caller
 * when it is gone.
 */
public class PluginFuncTip {

    public interface IDoAfterCloseAnim {
        void doAfterCloseAnim();
    }
}
