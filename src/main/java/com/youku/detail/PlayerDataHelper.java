package com.youku.detail;

import com.youku.kubus.Event;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.statistics.PlayerStatisticsPlugin;

/**
 * retrieve player info from EventBus
 */
public class PlayerDataHelper {

    /**
     * The dispatcher's answer is cast, so any response that is not PlayerData throws
     * ClassCastException.
     */
    public static PlayerData getVideoInfo(PlayerContext playerContext) {
        return (PlayerData) EventDispatcher.request(playerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    public static Track getTrack2(PlayerContext playerContext) {
        // Assumes the player track is a PlayerStatisticsPlugin. Any other type throws
        // ClassCastException.
        PlayerStatisticsPlugin plugin = (PlayerStatisticsPlugin) playerContext.getPlayerTrack();
        return plugin.getTrack();
    }
}
