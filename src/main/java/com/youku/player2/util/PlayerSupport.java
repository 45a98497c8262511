/*
 * Read-only checks the player uses for playback and UI decisions: fetching the current PlayerData
 * from the event bus, choosing native player use, judging cached or local playability, gating
 * danmaku and mapping error codes to display text. getVideoInfoFromBus and getPlayerData only
 * delegate to getVideoInfo. The danmaku checks nest: isDanmakuSupported, then isDanmakuAvailable,
 * then canShowDanmaku, each adding conditions to the previous one.
 */
package com.youku.player2.util;

import android.os.Build;
import android.view.View;

import com.draralor.utils.Logger2;
import com.youku.config.YoukuSwitch;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.detail.playsetting.PlaySwitch;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.service.ServiceLocator;
import com.youku.service.download.IDownload;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.HashMap;

public class PlayerSupport {
    private static final String TAG = PlayerSupport.class.getSimpleName();

    /**
     * Prefers the sticky success notification, whose data map holds the PlayerData under
     * video_url_info. Only when that event is absent does it send a synchronous request event.
     */
    public static PlayerData getVideoInfo(PlayerContext playerContext) {
        Event stickyEvent = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_get_youku_video_info_success");
        PlayerData videoInfo;
        if (stickyEvent != null) {
            videoInfo = (PlayerData) ((HashMap) stickyEvent.data).get("video_url_info");
        } else {
            videoInfo = (PlayerData) EventDispatcher.request(playerContext, new Event("kubus://player/request/getyouku_video_info"));
        }
        return videoInfo;
    }

    public static PlayerData getVideoInfoFromBus(PlayerContext playerContext) {
        return getVideoInfo(playerContext);
    }

    public static PlayerData getPlayerData(PlayerContext playerContext) {
        return getVideoInfo(playerContext);
    }

    /**
     * True only when native player support and the player_qxd switch are on and the context is
     * neither DLNA nor vertical full screen. A DRM video always forces false. sdkVideoInfo must be
     * non-null, since the log text dereferences it first.
     */
    public static boolean canUseUplayerPlayback(PlayerContext playerContext, SdkVideoInfo sdkVideoInfo) {
        String swithcInfo = "isSupportU() ---> MediaPlayerProxy.isUplayerSupported():" + MediaPlayerProxy.isUplayerSupported() + ",player_qxd:" + YoukuSwitch.player_qxd() + ",dlnaConnect:" + ModeManager.isDlna(playerContext)
                + ",isVerticalFullScreen:" + ModeManager.isVerticalFullScreen(playerContext) + ",isPlayDRMVideo:" + sdkVideoInfo.isDRMVideo();

        boolean isSupportU = false;
        if (MediaPlayerProxy.isUplayerSupported() && YoukuSwitch.player_qxd() && !ModeManager.isDlna(playerContext) && !ModeManager.isVerticalFullScreen(playerContext)) {
            isSupportU = true;
        }
        if (sdkVideoInfo.isDRMVideo()) {
            isSupportU = false;
        }
        String result = "isSupportU().isSupportU:" + isSupportU;

        return isSupportU;
    }

    /**
     * A video qualifies only if it is non-null, not panoramic, not cached and has a first subtitle
     * URL.
     */
    public static boolean isStreamable(SdkVideoInfo sdkVideoInfo) {
        if (sdkVideoInfo == null || sdkVideoInfo.isPanorama() || sdkVideoInfo.isCached() || sdkVideoInfo.getFirstSubtitleUrl() == null) {
            return false;
        }
        return true;
    }

    /**
     * Cached videos must also have finished downloading, while uncached ones need only
     * isLocallyPlayable. Any exception, including from a null video, yields false.
     */
    public static synchronized boolean isPlayable(SdkVideoInfo videoInfo) {
        try {
            boolean isCached = videoInfo.isCached();
            if (isLocallyPlayable(videoInfo)) {
                if ((isCached && isDownloadComplete(videoInfo)) || !isCached) {
                    return true;
                }

            }
        } catch (Exception e) {
            Logger2.e(TAG, e);
        }
        return false;
    }

    /**
     * Null video, null vid or a missing IDownload service each give false.
     */
    public static boolean isDownloadComplete(SdkVideoInfo videoInfo) {
        if (videoInfo == null) {
            return false;
        } else {
            IDownload download = ServiceLocator.getService(IDownload.class);
            String vid = videoInfo.getVid();
            boolean finished = false;
            if (vid != null) {
                if (download != null && download.isDownloadFinished(vid)) {
                    finished = true;
                }
                String downloadComplete = "downloadComplete " + vid + ", " + finished;

            }
            return finished;
        }
    }

    /**
     * Besides the exclusions, the video must either be cached or offer bit-stream quality 9.
     */
    public static boolean isLocallyPlayable(SdkVideoInfo videoInfo) {
        return videoInfo != null && !videoInfo.isDownloading() && !videoInfo.isPanorama() && !videoInfo.isRTMP() && (videoInfo.hasBitStreamQuality(9) || videoInfo.isCached());
    }

    public static boolean canShowDanmaku(DanmakuManager danmakuManager, PlayerData playData) {
        return isDanmakuAvailable(danmakuManager, playData) && DetailUtils.isDanmuSwitchOn() && danmakuManager.isDanmuBtnChecked();
    }

    /**
     * A missing preference defaults to 1, and any value other than 0 counts as on.
     */
    public static boolean isDanmuSwitchOn() {
        int switcher = PreferenceUtil.getPreferenceInt("danmu_switch", 1);
        return switcher != 0;
    }

    public static boolean isDanmakuAvailable(DanmakuManager danmakuManager, PlayerData playData) {
        return isDanmakuSupported(playData) && danmakuManager != null && danmakuManager.isDanmuBtnEnabled();
    }

    public static boolean isDanmakuSupported(PlayerData playData) {
        return PlaySwitch.isBarrageEnabled() && playData != null && playData.isSupportDanmu() && !playData.isVerticalVideo() && !playData.isPanorama();
    }

    public static boolean isTopQuality(PlayerData data) {
        return data != null && data.getSdkVideoInfo().getCurrentQuality() == 9;
    }

    /**
     * A downloaded duration of zero or less always gives false. Example: downloaded 60000 with
     * position 59000 gives true, and 58999 gives false.
     */
    public static boolean isNearDownloadEnd(PlayerData videoInfo, int currentPosition) {
        boolean isNear = false;
        if (videoInfo.getDownloadedDuration() > 0) {
            isNear = currentPosition >= videoInfo.getDownloadedDuration() - 1000;
        }
        return isNear;

    }

    /**
     * Code 70000 returns the result's extra as text, and the ten listed codes return null. Codes
     * 40000–49999 and 20001–29999 return their own number. Everything else, and a null result,
     * gives null.
     */
    public static String getErrorCodeText(PlayResult playResult) {
        if (playResult != null) {
            int errorCode = playResult.getErrorCode();
            String errorText = "getError code=" + errorCode;
            if (errorCode == 70000) {
                return String.valueOf(playResult.getExtra());
            } else {
                if ((errorCode == 1010) || (errorCode == 2004) || (errorCode == 1002) || (errorCode == 1006) || (errorCode == 1007)
                        || (errorCode == 1009) || (errorCode == 1111) || (errorCode == 3001) || (errorCode == 1023) || (errorCode == 30000)) {
                    return null;
                }
                if ((errorCode >= 40000) && (errorCode < 50000)) {
                    return String.valueOf(errorCode);
                }
                if ((errorCode > 20000) && (errorCode < 30000)) {
                    return String.valueOf(errorCode);
                }
            }
        }
        return null;
    }

    /**
     * setElevation exists only from API 21, so older devices keep the view unchanged.
     */
    public static void applyElevation(View view) {
        if (Build.VERSION.SDK_INT >= 21)
            view.setElevation(20f);

    }
}
