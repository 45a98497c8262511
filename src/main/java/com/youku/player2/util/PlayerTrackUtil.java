package com.youku.player2.util;

import com.youku.analytics.AnalyticsApi;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.player2.data.PlayerData;

import java.util.HashMap;

/**
 * Click events of the player's controls (hot points, audio-only play, caching), sent as control
 * events of the play page with the video's ids.
 */
public class PlayerTrackUtil {

    static final String PAGE = "page_playpage";

    private static HashMap<String, String> params(PlayerData playerData, String spm) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("spm", spm);
        if (playerData != null && playerData.getSdkVideoInfo() != null) {
            params.put("vid", playerData.getSdkVideoInfo().getVid());
            params.put("showid", playerData.getSdkVideoInfo().getShowId());
        }
        return params;
    }

    public static void trackHotPointClick(PlayerData playerData) {
        AnalyticsApi.sendControlEvent(PAGE, "hotpoint_click", params(playerData, "a2h08.8165823.fullplayer.hotpoint_click"));
    }

    public static void trackHotPointPlay(PlayerData playerData) {
        AnalyticsApi.sendControlEvent(PAGE, "hotpoint_play", params(playerData, "a2h08.8165823.fullplayer.hotpoint_play"));
    }

    public static void trackCloseAudioPlay(boolean isOpen, PlayerData playerData) {
        HashMap<String, String> params = params(playerData, "a2h08.8165823.fullplayer.audioplay");
        params.put("state", isOpen ? "1" : "0");
        AnalyticsApi.sendControlEvent(PAGE, isOpen ? "audioplay_open" : "audioplay_close", params);
    }

    public static void trackGoCachePage() {
        AnalyticsApi.sendControlEvent(PAGE, "cache_page", params(null, "a2h08.8165823.fullplayer.cache_page"));
    }

    public static void trackStartDownloadClick(PlayerData playerData, int num, SeriesVideo seriesVideo,
                                               int selectNum, int selectVIPNum) {
        HashMap<String, String> params = params(playerData, "a2h08.8165823.fullplayer.cache_start");
        params.put("num", String.valueOf(num));
        params.put("selectNum", String.valueOf(selectNum));
        params.put("selectVIPNum", String.valueOf(selectVIPNum));
        if (seriesVideo != null) {
            params.put("cache_vid", seriesVideo.getVideoid());
        }
        AnalyticsApi.sendControlEvent(PAGE, "cache_start", params);
    }
}
