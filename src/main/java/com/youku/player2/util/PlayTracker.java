/*
 * Sends playback-page analytics for downloads, audio mode, focus and auto-close. Each tracker
 * fills a HashMap of string parameters and passes it to AnalyticsApi under the page name
 * "page_playpage". Most of them also call addVideoParams to attach the current video and show ids.
 * trackDownloadStart adds the download service's format and language, and maps its integer result
 * to a state name through getState.
 */
package com.youku.player2.util;

import android.text.TextUtils;

import com.youku.analytics.AnalyticsApi;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.player.goplay.PlayFormat;
import com.youku.player.module.LanguageBean;
import com.youku.player2.data.PlayerData;
import com.youku.service.ServiceLocator;
import com.youku.service.download.IDownload;

import java.util.HashMap;

public class PlayTracker {
    public static void trackDownloadStart(PlayerData info, int cache, SeriesVideo video, int episode, int result) {
        // Nothing is sent unless at least one episode is involved.
        if (episode > 0) {
            String log = "trackStartDownloadClick cache=" + cache;
            HashMap<String, String> map = new HashMap<>();
            putParam(map, "spm", "a2h08.8165823.fullplayer.fullscreenstartcache");
            putParam(map, "cache_type", String.valueOf(cache));
            if (info != null) {
                // cache 1 reports the series video's id. cache 2 reports the player's vid only for
                // a single episode that has neither a show id nor a playlist id; other cache
                // values set no vid.
                if (cache == 1) {
                    if (video != null) {
                        putParam(map, "vid", video.videoId == null ? "" : video.videoId);
                        log += ", vid: seriesVideo.videoId：" + video.videoId;
                    }
                } else if (cache == 2) {
                    if (episode == 1 && TextUtils.isEmpty(info.getSdkVideoInfo().getShowId()) && TextUtils.isEmpty(info.getSdkVideoInfo().getPlaylistId())) {//单个视频缓存
                        putParam(map, "vid", info.getSdkVideoInfo().getVid() == null ? "" : info.getSdkVideoInfo().getVid());
                        log += ", vid: info.getVideoId()：" + info.getSdkVideoInfo().getVid();
                    }
                }

                // Null show or playlist ids are sent as empty strings, so these keys are always
                // present when info is given.
                putParam(map, "sid", info.getSdkVideoInfo().getShowId() == null ? "" : info.getSdkVideoInfo().getShowId());
                putParam(map, "playlistid", info.getSdkVideoInfo().getPlaylistId() == null ? "" : info.getSdkVideoInfo().getPlaylistId());
                log += ", sid: " + info.getSdkVideoInfo().getShowId() + ", playlistid: " + info.getSdkVideoInfo().getPlaylistId();
            }
            IDownload download = ServiceLocator.getService(IDownload.class);
            // When the download service cannot be found, quality and language are left out.
            // Language is also left out when its id matches no LanguageBean.
            if (download != null) {
                putParam(map, "quality", PlayFormat.getQualityName(download.getDownloadFormat()));
                LanguageBean languageBean = LanguageBean.getLanguageById(download.getDownloadLanguage());
                if (languageBean != null) {
                    putParam(map, "language", languageBean.code);
                }
            }
            putParam(map, "cache_count", String.valueOf(episode));
            putParam(map, "state", getState(result));
            AnalyticsApi.sendControlEvent("page_playpage", "fullplayer_fullscreenstartcache", map);
        }
    }

    /**
     * Maps result codes 0 to 9 to fixed state names; any other value returns "".
     */
    private static String getState(int result) {
        String state = "";
        switch (result) {
            case 0:
                state = "DOWN_OK";
                break;
            case 1:
                state = "DOWN_DOWNLOADING";
                break;
            case 2:
                state = "DOWN_DOWNLOADED";
                break;
            case 3:
                state = "DOWN_VIP";
                break;
            case 4:
                state = "DOWN_SUBSCRIBE";
                break;
            case 5:
                state = "DOWN_PASSWORD";
                break;
            case 6:
                state = "DOWN_DISABLE";
                break;
            case 7:
                state = "DOWN_CANCEL";
                break;
            case 8:
                state = "DOWN_CANCELSELECT";
                break;
            case 9:
                state = "DOWN_SPACEFULL";
                break;
        }
        return state;
    }

    private static void putParam(HashMap<String, String> map, String key, String value) {
        // Null keys or values are skipped, so the map never holds null entries.
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }

    public static void trackSightDownloadClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("spm", "a2h08.8165829.fullplayer.tailsdetaildownloadbutton");
        AnalyticsApi.sendControlEvent("page_playpage", "fullscreensightdownload", params);
    }

    public static void trackSelectAll(boolean selectAll) {
        HashMap<String, String> params = new HashMap<>();
        params.put("spm", "a2h08.8165825.fullplayer.selectall");
        // "1" means all were selected and "2" means they were cleared.
        params.put("choice", selectAll ? "1" : "2");
        AnalyticsApi.sendControlEvent("page_playpage", "fullscreenselectall", params);
    }

    public static void trackPlayAudio(boolean isFullScreen,boolean state,PlayerData playerData){
        String log = "trackPlayAudio full="+isFullScreen+" state="+state;
        HashMap<String, String> params = new HashMap<>();
        params.put("spm", isFullScreen?"a2h08.8165823.fullplayer.playeraudio_mode":"a2h08.8165823.smallplayer.playeraudio_mode");
        params.put("state", state?"on":"off");
        addVideoParams(params,playerData);
        AnalyticsApi.sendControlEvent("page_playpage","playeraudio_mode",params);
    }

    public static void trackFocus(PlayerData playerData){
        HashMap<String, String> params = new HashMap<>();
        params.put("spm", "a2h08.8165823.fullplayer.focus");
        addVideoParams(params,playerData);
        AnalyticsApi.sendControlEvent("page_playpage","detailplayerfocus",params);
    }

    public static void trackFocusPlay(PlayerData playerData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("spm", "a2h08.8165823.fullplayer.focusplay");
        addVideoParams(params,playerData);
        AnalyticsApi.sendControlEvent("page_playpage","fullplayerfocusplay",params);
    }

    public static void addVideoParams(HashMap<String,String> params,PlayerData playerData){
        // Adds vid and sid only when non-empty; does nothing if either argument is null.
        if (params != null && playerData != null) {
            String vid = playerData.getSdkVideoInfo().getVid();
            String sid = playerData.getSdkVideoInfo().getShowId();
            if (!TextUtils.isEmpty(vid)) {
                params.put("vid", vid);
            }
            if (!TextUtils.isEmpty(sid)) {
                params.put("sid", sid);
            }
        }
    }

    public static void trackAutoClose(boolean on, PlayerData playerData) {
        String log = "trackAutoClose " + on;
        HashMap<String, String> params = new HashMap<>();
        // Sent as a custom event with id 19999 instead of a control event, carrying no spm entry.
        params.put("state", on ? "dingshiguanbichufa" : "dingshiguanbiquxiao");
        addVideoParams(params,playerData);
        AnalyticsApi.sendCustomEvent("page_playpage", 19999, null, null, null, params);
    }

    public static void trackCloseAudioPlay(boolean isFullScreen, PlayerData playerData) {
        String log = "trackCloseAudioPlay " + isFullScreen ;
        HashMap<String, String> params = new HashMap<>();
        // The spm differs between the full-screen and small player, while the event name stays the
        // same.
        params.put("spm", isFullScreen ? "a2h08.8165823.fullplayer.playeraudio_mode_quick" : "a2h08.8165823.smallplayer.playeraudio_mode_quick");
        addVideoParams(params,playerData);
        AnalyticsApi.sendControlEvent("page_playpage","playeraudio_mode_quick",params);
    }
}
