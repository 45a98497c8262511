package com.youku.player.ad;

/**
 * Playback phases of ad and main video; the enum defines no transitions.
 */
public enum AdState {

    /**
     * 初始状态
     */
    INITIALIZE,
    /**
     * 片头广告
     */
    PREAD,
    /**
     * 全屏广告
     */
    FULLAD,
    /**
     * 中插广告
     */
    MIDAD,
    /**
     * 正片
     */
    REALVIDEO,
    /**
     * 播放完成
     */
    COMPLETE,
    /**
     * 错误
     */
    ERROR,
    /**
     * 图片广告
     */
    IMAGEAD;
}
