/*
 * Extends the base player to shape how video info is obtained before playback. startPlayback sets
 * the subtitle, playlist-loop and H265 options. A request is deferred or replaced when
 * GoPlayCacheManager holds a prefetched result for the same session, and skipped when a preload
 * strategy already holds info for the same vid. Otherwise createVideoInfoRequest picks a local
 * request or an online one. A failed request passes through registered interceptors before the
 * base failure handling runs.
 */
package com.youku.player2;

import android.content.Context;
import android.text.TextUtils;

import com.youku.player.PlayTypeRecorder;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.module.VideoHistoryInfo;
import com.youku.player.util.LogUtil;
import com.youku.player.util.PlayerSettings;
import com.youku.player2.api.IVideoCache;
import com.youku.player2.api.IVideoHistory;
import com.youku.player2.request.LocalVideoInfoRequest;
import com.youku.player2.util.LoginUtils;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.baseplayer.subtitle.SubtitleUtils;
import com.youku.playerservice.Chain;
import com.youku.playerservice.IPreloadStrategy;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.RealInterceptorChain;
import com.youku.playerservice.VideoInfoRequest;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.YoukuPlayerImpl;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;

import java.util.ArrayList;
import java.util.List;

public class PlayerImpl extends YoukuPlayerImpl {
    public static String TAG = PlayerImpl.class.getSimpleName();
    /**
     * Failure interceptors, run in the order they were added, ahead of the base failure handling.
     */
    private List<Interceptor<PlayResult>> interceptors = new ArrayList<>();
    /**
     * No setter exists in this class; while it is null, the history lookup in onPrepareRequest is
     * skipped.
     */
    private IVideoHistory videoHistory;
    private IVideoCache videoCache;

    protected IPreloadStrategy preloadStrategy;

    public PlayerImpl(Context context, PlayerConfig config) {
        super(context, config);
    }

    @Override
    protected void startPlayback(PlayVideoInfo2 playVideoInfo2) {
        boolean isH265 = false;
        SubtitleUtils.init();

        if (GoPlayConfig.isSubtitleTipEnabled()) {
            playVideoInfo2.setSubtitleTip(3);
        }

        playVideoInfo2.setPlaylistLoop(GoPlayConfig.isPlaylistLoop());
        boolean requestedH265 = playVideoInfo2.isH265();
        // With H265 disabled in settings the result is always false. Otherwise a config codec of
        // "H265" gives true, any other non-empty value except "0" gives false, and an empty or "0"
        // codec keeps what the caller asked for.
        if (!PlayerSettings.getInstance().isH265Disabled()) {
            String videoCodec = getPlayerConfig().getVideoCodec();
            if (!TextUtils.isEmpty(videoCodec) && !videoCodec.equals("0")) {
                if (videoCodec.equals("H265")) {
                    isH265 = true;
                }
            } else {
                isH265 = requestedH265;
            }
        }


        playVideoInfo2.setH265(isH265);

        super.startPlayback(playVideoInfo2);
    }

    @Override
    public boolean shouldSkipRequest(PlayVideoInfo2 playVideoInfo) {
        boolean skipCreateVideoInfoRequest = false;
        // 如果有预加载信息可用
        if (preloadStrategy != null && preloadStrategy.getPreLoadVideoInfo() != null && preloadStrategy.getPreLoadVideoInfo().getVid().equals(playVideoInfo.vid)) {
            LogUtil.log("hit auto play preloadInfo");
            SdkVideoInfo sdkVideoInfo = preloadStrategy.getPreLoadVideoInfo();

            if (playVideoInfo.playTypeInfo != null) {
                ((Track) getTrack()).preloadInfo = playVideoInfo.playTypeInfo.getType();
            }

            onGetVideoInfoSuccess(sdkVideoInfo);

            // 设置成功并且跳过createVideoInfoRequest
            skipCreateVideoInfoRequest = true;
        }
        return skipCreateVideoInfoRequest;
    }

    @Override
    public VideoInfoRequest createVideoInfoRequest(PlayVideoInfo2 playVideoInfo) {
        // Video type 1 uses the local request built on videoCache; that request gets none of the
        // subtitle setup that the online branch adds.
        if (playVideoInfo.getVideoType() == 1) {
            return new LocalVideoInfoRequest(videoCache);
        } else {
            VideoInfoRequest videoInfoRequest = getRequestFactory().createVideoInfoRequest(playVideoInfo);
            videoInfoRequest.setSupportSubtitle(SubtitleUtils.isSubtitleEnabled());
            return videoInfoRequest;
        }

    }

    /**
     * Restores the prefetch timing data into the track first, so playback stats include the early
     * UPS phase. It returns false for null info so the caller can fall back to a normal request.
     */
    public boolean playCachedVideoInfo(final SdkVideoInfo videoInfo) {
        boolean prepared = false;
        Track track = (Track) getTrack();
        if (track != null) {
            if (GoPlayCacheManager.getInstance().getStatistics() != null) {
                track.getPlayTimeTrack().restore(GoPlayCacheManager.getInstance().getStatistics().toTimeMap());
            }

            if (GoPlayCacheManager.getInstance().getUpsData() != null) {
                track.costInfo = GoPlayCacheManager.getInstance().getUpsData();
            }

        }

        PlayTypeRecorder.getInstance().setPlayType(1);

        if (videoInfo != null) {
            prepared = true;
            onGetVideoInfoSuccess(videoInfo);
        }

        return prepared;
    }

    @Override
    public void onGetVideoInfoFailed(PlayResult playResult) {
        // Copies the list so the terminal interceptor added here does not build up in the field
        // across failures; the base handling sits last in the chain.
        List<Interceptor<PlayResult>> interceptors = new ArrayList<>(this.interceptors);
        interceptors.add(new Interceptor<PlayResult>() {
            @Override
            public void intercept(Chain<PlayResult> chain) {
                PlayerImpl.super.onGetVideoInfoFailed(chain.getParam());
            }
        });

        new RealInterceptorChain<>(interceptors, 0, playResult).proceed();
    }

    public void addInterceptor(Interceptor<PlayResult> interceptorChain) {
        this.interceptors.add(interceptorChain);
    }

    @Override
    protected boolean shouldDeferRequest(final PlayVideoInfo2 playVideoInfo) {

        // 检查是否有待播缓存
        if (playVideoInfo.sessionid != null && playVideoInfo.sessionid.equals(GoPlayCacheManager.getInstance().getSessionId())) {
            GoPlayCacheManager.getInstance().getStatistics().onStartDelegatePlayVideo();
            GoPlayCacheManager.getInstance().getStatistics().toTimeMap();
            //如果上一步ups还没请求完成，则等ups返回后，再play
            if (GoPlayCacheManager.getInstance().getState(playVideoInfo.sessionid) == GoPlayCacheManager.STATE.START) {
                GoPlayCacheManager.getInstance().onWaitForBack(playVideoInfo.sessionid, new Runnable() {
                    @Override
                    public void run() {
                        boolean success = playCachedVideoInfo(GoPlayCacheManager.getInstance().getVideoInfo());
                        if (!success) { /* 如果获取缓存成功 就播放缓存信息， 否则仍旧使用正常流程  */
                            requestVideoInfo(getVideoInfoRequest(), playVideoInfo);
                        }
                    }
                });

                return true;
            } else if (GoPlayCacheManager.getInstance().getState(playVideoInfo.sessionid) == GoPlayCacheManager.STATE.PRELOADED) {
                // Marked played before use, so the same cached result is not picked up a second
                // time; FAIL, PLAYED or a null result fall through to false and a normal request.
                GoPlayCacheManager.getInstance().markPlayed(playVideoInfo.sessionid);

                boolean success = playCachedVideoInfo(GoPlayCacheManager.getInstance().getVideoInfo());
                if (success) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onPrepareRequest(PlayVideoInfo2 playVideoInfo2) {
        // 没有登录，需要判断上次播放历史记录
        if (!LoginUtils.isLogin() && videoHistory != null) {
            VideoHistoryInfo videoHistoryInfo = videoHistory.getVideoHistoryInfo(playVideoInfo2.vid);
            if (videoHistoryInfo != null && !TextUtils.isEmpty(videoHistoryInfo.vid) && playVideoInfo2.videoStage == 0) {
                getPlayVideoInfo().setVid(videoHistoryInfo.vid);
            }
        }
    }

    @Override
    public void setPlaySpeed(double speed) {
        // Also pushes the rate to the track so recorded stats match the speed actually set.
        super.setPlaySpeed(speed);
        ((Track) getTrack()).setPlaybackRate(speed);
    }

    public IVideoHistory getVideoHistory() {
        return videoHistory;
    }

    public void setVideoCache(IVideoCache videoCache) {
        this.videoCache = videoCache;
    }

    public IVideoCache getVideoCache() {
        return videoCache;
    }

    public void setPreloadStrategy(IPreloadStrategy preloadStrategy) {
        this.preloadStrategy = preloadStrategy;
    }
}
