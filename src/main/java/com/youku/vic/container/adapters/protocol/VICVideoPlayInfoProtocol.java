/*
 * Adapter interface for player state: played time, ad playback and error flags.
 */
package com.youku.vic.container.adapters.protocol;

/**
 * 视频播放状态等信息
 */

public interface VICVideoPlayInfoProtocol {
    long getVideoPlayedTime();

    boolean isPlayingAd();

    boolean isPlayerError();
}
