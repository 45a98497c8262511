/*
 * Preloads the next video while the current one nears its end. onNewRequest clears
 * preloadTriggered and each position update checks the remote switch and the time left, so at most
 * one preload starts per request. preloadNextVideo asks the event bus for the next vid, builds a
 * request with ad and quality settings, and on success caches the ads, stores the result and hands
 * the built URL to the player's preloadDataSource. The player reads the result through
 * getPreLoadVideoInfo; it is cleared again when video info for a new playback arrives.
 */
package com.youku.player2;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.ad.cache.AdCacheManager;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.util.AdUtil;
import com.youku.player2.ad.AdRequestParams;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.advertisement.AdvertisementPlugin;
import com.youku.player2.plugin.player3gTip.Player3gFlowUtil;
import com.youku.player2.request.PlayerVideoRequest;
import com.youku.player2.unicom.UnicomFreeFlowUtil;
import com.youku.player2.unicom.UnicomVideoUrlLoader;
import com.youku.player2.util.CommonUtils;
import com.youku.playerservice.IPreloadStrategy;
import com.youku.playerservice.PlayEventAdapter;
import com.youku.playerservice.Player;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;

import java.util.HashMap;

public class NextVideoPreloader extends PlayEventAdapter implements IPreloadStrategy {

    private SdkVideoInfo preLoadVideoInfo;
    private PlayerVideoRequest videoInfoRequest;
    private Player mPlayer;
    private PlayerContext mPlayerContext;
    /**
     * Set before preloadNextVideo runs, so a failed or skipped preload is not retried until the
     * next onNewRequest.
     */
    private boolean preloadTriggered = false;
    private String preloadConfig;

    public NextVideoPreloader(PlayerContext playerContext, final Track track) {
        mPlayer = playerContext.getPlayer();
        mPlayerContext = playerContext;
        videoInfoRequest = new PlayerVideoRequest(playerContext.getContext(), playerContext.getPlayerConfig(), track);
        // Falls back to "1" when the remote setting is missing, which keeps preloading on; isValid
        // accepts only the exact value "1".
        preloadConfig = OrangeConfig.getInstance().getConfig("youku_player_config", "enable_preload_strategy", "1");
        String tip = "PreloadStrategy config=" + preloadConfig;
    }

    @Override
    public void onNewRequest(PlayVideoInfo2 playVideoInfo) {
        preloadTriggered = false;
    }

    @Override
    public void onCurrentPositionUpdate(int currentPositon, int duration) {
        if (isValid() && isNearEnd() && !preloadTriggered) {
            preloadTriggered = true;
            preloadNextVideo();
        }
    }

    @Override
    public SdkVideoInfo getPreLoadVideoInfo() {
        return preLoadVideoInfo;
    }

    public void clearPreLoadVideoInfo() {
        preLoadVideoInfo = null;
    }

    private void preloadNextVideo() {
        final Event requestEvent = new Event("kubus://player/request/get_next_vid");
        String nextVid = null;
        try {
            // The next vid is taken from the body only on code 200; the event is released in
            // finally whether or not the request throws.
            Response response = mPlayerContext.getEventBus().request(requestEvent);
            if (response.code == 200) {
                nextVid = (String) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPlayerContext.getEventBus().release(requestEvent);
        }
        if (TextUtils.isEmpty(nextVid)) {
            return;
        }
        // No preload happens when isCarrierFlowOnMobile returns true for the current context.
        if (Player3gFlowUtil.isCarrierFlowOnMobile(mPlayerContext.getContext())) {
            return;
        }

        PlayVideoInfo2 videoRequestInfo = new PlayVideoInfo2().setVid(nextVid);
        // Reuses the current playback's ad info when present; otherwise builds fresh ad params for
        // the next vid with the fixed value 7 and the current full-screen mode.
        if (mPlayer.getPlayVideoInfo().advInfo != null) {
            videoRequestInfo.advInfo = mPlayer.getPlayVideoInfo().advInfo;
        }else {
            AdRequestParams adRequestParams = new AdRequestParams(videoRequestInfo.vid, 7, ModeManager.isFullScreen(mPlayerContext),
                    videoRequestInfo.isLocalPlay(), videoRequestInfo.getSource(), videoRequestInfo.playlistId, videoRequestInfo.getAdExt(),
                    null, false, false, String.valueOf(videoRequestInfo.playerType), videoRequestInfo.getExtras().getInt("wt", 0));
            videoRequestInfo.advInfo = AdvertisementPlugin.buildAdParams(mPlayerContext.getContext(), videoRequestInfo, adRequestParams);
        }
        // Unless the request quality is already 3, it is replaced: 4 when the default quality is
        // 99 and checkAndSaveMonth returns true, otherwise the default quality itself.
        if (videoRequestInfo.mRequestQuality != 3) {
            if (GoPlayConfig.defaultQuality == 99 && CommonUtils.checkAndSaveMonth("firstTimeOfThisMonthForDolby")) {
                videoRequestInfo.mRequestQuality = 4;
            } else {
                videoRequestInfo.mRequestQuality = GoPlayConfig.defaultQuality;
            }
        }

        videoInfoRequest.request(videoRequestInfo, new VideoInfoRequest.Callback() {
            @Override
            public void onSuccess(final SdkVideoInfo sdkVideoInfo) {
                final PlayerData playerData = new PlayerData(sdkVideoInfo);
                final VideoAdvInfo adinfo = playerData.getAdvInfo();
                // Ads are cached only when VAL is non-empty and AdUtil accepts them; with free
                // flow available the ad URLs are replaced first and caching happens in the
                // callback.
                if (adinfo != null && adinfo.VAL != null && adinfo.VAL.size() != 0 && AdUtil.isAdAvailable(adinfo)) {
                    if (UnicomFreeFlowUtil.isFreeFlowAvailable()) {
                        UnicomVideoUrlLoader.getInstance().replaceAdvUrls(adinfo, sdkVideoInfo.getTitle(),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        AdCacheManager.getInstance().replaceAdv(adinfo);
                                    }
                                });
                    } else {
                        AdCacheManager.getInstance().replaceAdv(adinfo);
                    }
                }
                // Stored before the URL is built, so getPreLoadVideoInfo returns it even when no
                // data source ends up preloaded.
                preLoadVideoInfo = sdkVideoInfo;
                // The preload needs both a non-null URL and a first play slice of 0 or more.
                final String url = ((M3u8UrlProcessor) mPlayer.getDataSourceProcessor()).buildUrl(playerData);
                final int sliceIndex = playerData.getFirstPlaySlice();
                if (url != null && sliceIndex >= 0) {
                    mPlayer.preloadDataSource(url, sliceIndex);
                }
            }

            @Override
            public void onFailure(PlayResult playResult) {

            }

            @Override
            public void onStat(com.youku.upsplayer.stat.PlayResult playResult) {

            }
        });
    }

    /**
     * Takes an end point minus the current progress, divides by 1000 and compares with 60; the end
     * point is the tail position when tails are enabled and the video has one, otherwise the full
     * duration. Example: duration 300000 and progress 250000 give 50, which counts as near the
     * end. With no player data the value is 0, which also counts as near the end.
     */
    private boolean isNearEnd() {
        PlayerData playerDataInfo = getVideoUrlInfo();
        int milliseconds;
        if (GoPlayConfig.isTailEnabled() && playerDataInfo != null && playerDataInfo.getSdkVideoInfo().hasTail()) {
            milliseconds = playerDataInfo.getSdkVideoInfo().getTailSeconds() - playerDataInfo.getSdkVideoInfo().getProgress();
        } else if (playerDataInfo != null) {
            milliseconds = playerDataInfo.getDurationMills() - playerDataInfo.getSdkVideoInfo().getProgress();
        } else {
            milliseconds = 0;
        }
        milliseconds /= 1000;
        // 小于60s
        return milliseconds < 60;
    }

    private boolean isValid() {
        if (preloadConfig != null && preloadConfig.equals("1")) {
            return true;
        }
        return false;
    }

    @Override
    public void onGetVideoInfoSuccess(SdkVideoInfo videoInfo) {
        clearPreLoadVideoInfo();
    }

    /**
     * Prefers the sticky success notification's "video_url_info" entry and falls back to a direct
     * request only when no sticky event exists.
     */
    private PlayerData getVideoUrlInfo() {
        Event stickyEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/on_get_youku_video_info_success");
        if (stickyEvent != null) {
            HashMap mData = (HashMap) stickyEvent.data;
            return (PlayerData) mData.get("video_url_info");
        } else {
            Event requestEvent = new Event("kubus://player/request/getyouku_video_info");
            return (PlayerData) EventDispatcher.request(mPlayerContext, requestEvent);
        }
    }
}
