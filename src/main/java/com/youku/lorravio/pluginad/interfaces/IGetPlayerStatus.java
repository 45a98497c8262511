/*
 * Package-private queries an ad plugin makes about the player: playing, paused, loading and
 * preparing flags, screen mode, current and paused positions, and per-adType checks of whether an
 * ad may be shown or clicked.
 */
package com.youku.lorravio.pluginad.interfaces;

/**
 * 播放器数据获取
 */
interface IGetPlayerStatus {

    boolean isPlaying();

    boolean isPaused();

    boolean isLoading();

    boolean isAdShowing(int adType);

    boolean isAdvShowFinished();

    boolean isVideoCached();

    boolean isVideoRecordShow();

    boolean is3GTipShowing();

    int getVideoCurrentPosition();

    boolean canShowAd(int adType);

    int getProgress();

    boolean isShowPluginSmallBottomView();

    boolean isShowPluginFullScreenBottomView();

    boolean isVerticalFullScreen();

    boolean isFullScreen();

    boolean isLooping();

    boolean canShowAdInvestigateTip();

    boolean canClickAd(int adType);

    int getAdPausedPosition();

    boolean shouldShowOfflineAd();

    boolean isPreparing();

    boolean isPlayingAudio();

    boolean pauseDuringSeek();
}
