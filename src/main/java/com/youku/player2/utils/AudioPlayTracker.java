package com.youku.player2.utils;

import com.youku.analytics.AnalyticsApi;
import com.youku.player2.data.PlayerData;

import java.util.HashMap;

/**
 * Reports the switches between video and audio-only (lock screen) play.
 */
public class AudioPlayTracker {

    /**
     * on: the switch's new state; toAudio: true when audio-only play starts, false when the video
     * comes back.
     */
    public static void trackSwitch(boolean on, boolean toAudio, PlayerData playerData) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("spm", "a2h08.8165823.fullplayer.audioplay_switch");
        params.put("state", on ? "1" : "0");
        params.put("mode", toAudio ? "audio" : "video");
        if (playerData != null && playerData.getSdkVideoInfo() != null) {
            params.put("vid", playerData.getSdkVideoInfo().getVid());
            params.put("showid", playerData.getSdkVideoInfo().getShowId());
        }
        AnalyticsApi.sendControlEvent("page_playpage", "audioplay_switch", params);
    }
}
