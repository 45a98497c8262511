package com.youku.player.util;

/**
 * The remote-config namespaces of the player's settings: one for live (HLS) play, one for video
 * on demand.
 */
public class ConfigKeys {
    public static String getConfigKey(boolean isHls) {
        return isHls ? "player_live_config" : "player_vod_config";
    }
}
