/*
 * Static helpers that send analytics events for download-related taps through AnalyticsApi. Each
 * fills a string map with an spm value and identifiers, then posts it either as a custom event or
 * as a control event. No state is kept between calls.
 */
package com.youku.pad.player.module.cache.utils;

import com.youku.analytics.AnalyticsApi;

import java.util.HashMap;

public class DownloadClickTracker {

    /**
     * arg1 is passed through as the event argument, and the next two arguments are empty strings.
     */
    public static void trackDownloadEvent(String vid, String showId, String arg1) {
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", "a2h0b.8166716.0.0");
        args.put("vid", vid);
        args.put("showid", showId);
        AnalyticsApi.sendCustomEvent("page_download", 2201, arg1, "", "", args);
    }


    /**
     * isPlayer picks both the spm prefix and the page: true reports on page_playpage, false on
     * page_download, and the ".fullplayer.downloadopen" suffix is the same either way. The three
     * open-click methods differ only in clicktype, which here is the sharpness label.
     */
    public static void trackOpenSharpnessClick(String videoId, boolean isPlayer) {
        String pre = isPlayer ? "a2h08.8165823" : "a2h0b.8166716";
        String spm = pre + ".fullplayer.downloadopen";
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", spm);
        args.put("object_id", videoId);
        args.put("object_type", "1");
        args.put("vid", videoId);
        args.put("clicktype", "清晰度");
        AnalyticsApi.sendControlEvent(isPlayer ? "page_playpage" : "page_download", "splayerdownloadopen", args);
    }

    /**
     * Identical to the sharpness click except for clicktype, which carries the "cache all" label.
     */
    public static void trackOpenCacheAllClick(String videoId, boolean isPlayer) {
        String pre = isPlayer ? "a2h08.8165823" : "a2h0b.8166716";
        String spm = pre + ".fullplayer.downloadopen";
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", spm);
        args.put("object_id", videoId);
        args.put("object_type", "1");
        args.put("vid", videoId);
        args.put("clicktype", "缓存全部");
        AnalyticsApi.sendControlEvent(isPlayer ? "page_playpage" : "page_download" , "splayerdownloadopen", args);
    }

    /**
     * Identical to the other open clicks except for clicktype, which carries the "content" label.
     */
    public static void trackOpenContentClick(String videoId, boolean isPlayer) {
        String pre = isPlayer ? "a2h08.8165823" : "a2h0b.8166716";
        String spm = pre + ".fullplayer.downloadopen";
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", spm);
        args.put("object_id", videoId);
        args.put("object_type", "1");
        args.put("vid", videoId);
        args.put("clicktype", "内容");
        AnalyticsApi.sendControlEvent(isPlayer ? "page_playpage" : "page_download", "splayerdownloadopen", args);
    }

    /**
     * object_id carries videoSet while the video id goes under vid, and the title is sent under
     * both title and object_title. trackCachedVideoTap sends an identical event.
     */
    public static void trackCachedVideoClick(String videoId, String videoSet, String videoTitle) {
        String spm = "a2h0b.8166716.video.1";
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", spm);
        args.put("object_id", videoSet);
        args.put("object_type", "1");
        args.put("vid", videoId);
        args.put("title", videoTitle);
        args.put("object_title", videoTitle);
        AnalyticsApi.sendControlEvent("page_download", "scachevideoClick", args);
    }

    public static void trackCachedVideoTap(String videoId, String videoSet, String videoTitle) {
        String spm = "a2h0b.8166716.video.1";
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", spm);
        args.put("object_id", videoSet);
        args.put("object_type", "1");
        args.put("vid", videoId);
        args.put("title", videoTitle);
        args.put("object_title", videoTitle);
        AnalyticsApi.sendControlEvent("page_download", "scachevideoClick", args);
    }

    /**
     * button is "1" when isPause is true and "0" otherwise.
     */
    public static void trackPauseAllClick(boolean isPause) {
        String spm = "a2h0b.8166716.pause.1";
        HashMap<String, String> args = new HashMap<>();
        args.put("spm", spm);
        args.put("object_type", "1");
        args.put("button", isPause ? "1" : "0");
        AnalyticsApi.sendControlEvent("page_download", "scacheallPauseClick", args);
    }

}
