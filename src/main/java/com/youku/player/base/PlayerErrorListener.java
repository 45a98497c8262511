/*
 * Decides how the player reacts to a MediaPlayer error and what onError returns to the framework.
 * A cached file that fails in local playback is deleted first, retryable codes get one retry
 * through the delegate, and the error then reaches the error callback. Code 1023 schedules a
 * single restart via RestartPlayRunnable, 2201 outside a mid ad only closes the mid ad loading,
 * pre/post errors go to the pre or after video listeners or the ad report path, and any other code
 * runs the full failure path, ending in the plugin manager when one exists. The delegate's
 * isRetrying and hasRetriedRelease flags keep state across calls.
 */
package com.youku.player.base;

import android.media.MediaPlayer;

import com.youku.player.Track;
import com.youku.player.acc.AccManager;
import com.youku.player.ad.AdState;
import com.youku.player.ad.cache.AdCacheManager;
import com.youku.player.config.PlayerConfig;
import com.youku.player.floatPlay.FloatPlayManager;
import com.youku.player.goplay.GoplayFlags;
import com.youku.player.util.ErrorLogger;
import com.youku.statistics.TaskSendPlayBreak;
import com.youku.uplayer.MediaPlayerProxy;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final BasePlayer basePlayer;

    PlayerErrorListener(BasePlayer basePlayer) {
        this.basePlayer = basePlayer;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Value returned to Android's MediaPlayer; true marks the error as handled, and it stays
        // true unless a dispatch step below replaces it.
        boolean dispatchError = true;
        String errorLog = "播放器出现错误 MediaPlayer onError" + " what=" + what
                + " extra=" + extra;

        // The local copy is deleted before any branch runs, so even a successful retry below still
        // drops the cached file.
        if (basePlayer.mMediaPlayerDelegate.videoInfo != null
                && basePlayer.mMediaPlayerDelegate.videoInfo.isCached()
                && basePlayer.mMediaPlayerDelegate.getPlayVideoInfo() != null
                && basePlayer.mMediaPlayerDelegate.getPlayVideoInfo()
                .isLocalPlay()) {
            basePlayer.mMediaPlayerDelegate.deleteLocalCache();
        }

        // isRetrying alternates: the first retryable error sets it and retries, and if
        // retryPlayback returns false reporting continues with the flag still set; the next
        // retryable error clears it and is reported, so a retry is never attempted twice in a row.
        if (basePlayer.isRetryableError(what)) {
            if (!basePlayer.mMediaPlayerDelegate.isRetrying) {
                // 尚未重试，做一次重试
                basePlayer.mMediaPlayerDelegate.isRetrying = true;
                if (basePlayer.mMediaPlayerDelegate.retryPlayback()) {
                    // 重试视频成功，不再继续后续通知
                    return true;
                }
            } else {
                basePlayer.mMediaPlayerDelegate.isRetrying = false;
            }
        }

        ErrorLogger.logMessage(errorLog);
        if (basePlayer.mMediaPlayerDelegate != null
                && basePlayer.mMediaPlayerDelegate.errorCallback != null) {
            // errorCallback hears every error that gets past the retry, before any branch decides
            // the return value.
            basePlayer.mMediaPlayerDelegate.errorCallback.onError(what, extra);
        }
        if (basePlayer.mMediaPlayerDelegate != null) {
            // Clear buffering and seeking so neither state outlives the failed playback.
            basePlayer.mMediaPlayerDelegate.isBuffering = false;
            basePlayer.mMediaPlayerDelegate.isSeeking = false;
        }

        // 收到错误码 1023，重试播放
        if (basePlayer.mMediaPlayerDelegate != null && what == 1023
                && !basePlayer.mMediaPlayerDelegate.hasRetriedRelease) {
            // Release depends on pluginManager, but the flag is set and the restart posted either
            // way.
            if (null != basePlayer.mMediaPlayerDelegate.pluginManager) {
                basePlayer.mMediaPlayerDelegate.release();
            }
            // hasRetriedRelease limits this path to one attempt; a later 1023 while it is still
            // set goes on to the branches below.
            basePlayer.mMediaPlayerDelegate.hasRetriedRelease = true;
            if (basePlayer.handler != null) {
                basePlayer.handler.postDelayed(new RestartPlayRunnable(this),
                        100);
            }
        } else if (what == 2201 && !basePlayer.mPlayerAdControl.isMidAdShowing()) {
            //关闭中插广告的Loading
            basePlayer.mPlayerAdControl.onMidAdLoadingEndListener();
            // This branch leaves dispatchError true, so the error counts as handled.
            errorLog = "onError出现错误:" + what
                    + "  / 未切换到中插广告状态，中插广告数据源错误，return true";
            ErrorLogger.logMessage(errorLog);
        } else if (basePlayer.isPrePostError(what)) {
            // Pre and post errors split three ways: pre video, after video, or the ordinary ad
            // error report.
            if (basePlayer.mMediaPlayerDelegate.hasPreVideo()) {
                if (basePlayer.mPlayerUiControl != null && basePlayer.mPlayerUiControl.getPreVideoStatusListener() != null) {
                    basePlayer.mPlayerUiControl.getPreVideoStatusListener()
                            .onPreVideoError(what, extra);
                }
            } else if (basePlayer.mMediaPlayerDelegate.afterVideoPlaying) {
                if (basePlayer.mPlayerUiControl != null && basePlayer.mPlayerUiControl.getAfterVideoStatusListener() != null) {
                    basePlayer.mPlayerUiControl.getAfterVideoStatusListener()
                            .onAfterVideoError(what, extra);
                }
                if (basePlayer.mMediaPlayerDelegate != null) {
                    // An after video failure is treated as the end of playback: it completes,
                    // blanks the view, clears afterVideoFlag, hides the web view and returns true
                    // without calling dispatchError.
                    basePlayer.mMediaPlayerDelegate.onComplete();
                }
                if (basePlayer.mPlayerUiControl.getYoukuPlayerView() != null) {
                    basePlayer.mPlayerUiControl.getYoukuPlayerView().setPlayerBlack();
                }
                GoplayFlags.afterVideoFlag = false;
                basePlayer.mPlayerUiControl.hideWebView();
                return true;
            } else {
                //正常错误流程
                Track track = basePlayer.mMediaPlayerDelegate.getTrack();
                // isFirstReport is simply the opposite of isAdvShowFinished().
                boolean isFirstReport = false;
                if (!basePlayer.mMediaPlayerDelegate.isAdvShowFinished()) {
                    isFirstReport = true;
                }
                track.reportError(what, extra, isFirstReport);

                //缓存回调
                if (basePlayer.mMediaPlayerDelegate.videoInfo != null
                        && !basePlayer.mMediaPlayerDelegate.isAdvShowFinished()) {
                    // The ad cache manager hears only errors raised before the ad show finishes,
                    // and only when video info is loaded.
                    AdCacheManager.getInstance().onPlayError(what, basePlayer.mMediaPlayerDelegate.videoInfo.videoAdvInfo);
                }

                //广告回调
                if (basePlayer.mPlayerAdControl != null) {
                    basePlayer.mPlayerAdControl.onError(what, extra);
                }
            }
            // The pre video and ordinary report cases both end here, and BasePlayer.dispatchError
            // decides the return value.
            dispatchError = basePlayer.dispatchError(basePlayer.mPlayerUiControl,
                    basePlayer.mPlayerAdControl, what, extra);
        } else {
            // Main playback failure path; the ad control is told first, then logging, reports,
            // flags and finally the plugin manager.
            if (basePlayer.mPlayerAdControl != null) {
                basePlayer.mPlayerAdControl.onPlayerError(what, extra);
            }

            // 1007 gets its own log label; special errors skip the main playback log here and
            // reportFailure below.
            if (what == 1007) {
                ErrorLogger.logErrorCode("播放准备失败", what, extra);
            } else if (!basePlayer.isSpecialError(what, extra)) {
                ErrorLogger.logErrorCode("正片播放出错", what, extra);
            }

            boolean livePlayBackOrPreview = false;
            if (basePlayer.mMediaPlayerDelegate.getPlayVideoInfo() != null) {
                livePlayBackOrPreview = basePlayer.mMediaPlayerDelegate.getPlayVideoInfo()
                        .isLivePlayBackOrPreview;
            }

            // Loading state is reported only when the real video had started and a load was in
            // progress.
            if (basePlayer.mPlayerUiControl.getYoukuPlayerView() != null && basePlayer.mPlayerUiControl.getYoukuPlayerView().isRealVideoStart()
                    && basePlayer.mMediaPlayerDelegate.isLoading) {
                basePlayer.mMediaPlayerDelegate.getTrack().reportLoadingState(basePlayer.mMediaPlayerDelegate.videoInfo,
                        livePlayBackOrPreview);
            }

            basePlayer.mMediaPlayerDelegate.getTrack().reportErrorDetail(
                    what,
                    extra,
                    basePlayer.mMediaPlayerDelegate != null ?
                            basePlayer.mMediaPlayerDelegate.getCurrentPosition()
                            : 0);

            // The AccManager retry counter grows only for errors after the first load.
            if (AccManager.getInstance().isRetryEnabled()
                    && !basePlayer.mMediaPlayerDelegate.isFirstLoad) {
                AccManager.getInstance().mRetryTimes++;
            }

            if ((basePlayer.mPlayerUiControl.getYoukuPlayerView() != null) && !basePlayer.mPlayerUiControl.getYoukuPlayerView().isRealVideoStart()) {
                basePlayer.mMediaPlayerDelegate.isVideoRendered = false;
                basePlayer.mPlayerUiControl.updatePlugin(7);
            }

            if (what == 1111 && basePlayer.mMediaPlayerDelegate != null
                    && basePlayer.mMediaPlayerDelegate.videoInfo != null) {
                basePlayer.mMediaPlayerDelegate.videoInfo.setHttp4xxError(true);
            }

            // 错误已经发生，需要上报了
            if (!basePlayer.hasSentBreakTask && PlayerConfig.getInstance().isFeatureVEnabled()
                    && basePlayer.mPlayerUiControl.getYoukuPlayerView() != null
                    && basePlayer.mPlayerUiControl.getYoukuPlayerView().isRealVideoStart()
                    && basePlayer.mMediaPlayerDelegate != null
                    && basePlayer.mMediaPlayerDelegate.videoInfo != null) {
                // hasSentBreakTask makes the play-break report a single send per player, and only
                // after the real video started with video info present.
                String weburl = basePlayer.mMediaPlayerDelegate.videoInfo.getWeburl();
                new TaskSendPlayBreak(weburl).execute();
                basePlayer.hasSentBreakTask = true;
            }

            // Loading ends here whichever way the plugin manager step below goes.
            basePlayer.mMediaPlayerDelegate.isLoading = false;

            if (!basePlayer.isSpecialError(what, extra)) {
                basePlayer.reportFailure(what, extra);
            }

            basePlayer.onLoadingFailError();

            // Without a plugin manager nothing shows the error, so false is returned and Android's
            // MediaPlayer goes on to call its completion listener.
            if (null == basePlayer.mMediaPlayerDelegate.pluginManager) {
                errorLog = "onError出现错误:" + what + " pluginManager == null "
                        + ", return false";
                dispatchError = false;
                ErrorLogger.logMessage(errorLog);
            } else {
                final int currentPosition = basePlayer.mMediaPlayerDelegate.getCurrentPosition();
                // Only a positive position is saved through setAdPausedPosition; a position of 0
                // is not stored.
                if (currentPosition > 0) {
                    basePlayer.mMediaPlayerDelegate.setAdPausedPosition(currentPosition);
                }
                int what_new = what;
                // 不支持 uplayer 时，-38 按 1 上报
                if (what == -38 && !MediaPlayerProxy.isUplayerSupported()) {
                    what_new = 1;
                }

                //错误发生时隐藏广告网页
                basePlayer.mPlayerUiControl.hideWebView();

                //出错后播放器 loading end
                basePlayer.mPlayerUiControl.onError();

                // The ad state becomes ERROR before the float window and plugin manager are told.
                basePlayer.mPlayerAdControl.setAdState(AdState.ERROR);
                /**
                 * 小窗口播错视频，进行提示
                 */
                if (basePlayer.mMediaPlayerDelegate.isFloatPlaying())
                    FloatPlayManager.getInstance().onError(mp, what_new, extra);
                // The plugin manager gets what_new rather than what, and its answer becomes the
                // return value.
                dispatchError = basePlayer.mMediaPlayerDelegate.pluginManager.onError(what_new, extra);
            }
        }
        return dispatchError;
    }
}
