/*
 * Callbacks that mark each stage of getting a video ready to play: the video info and UPS request,
 * then ad setup, URL handling and player preparation. An implementation can use them to time each
 * stage. GoPlayCacheManager calls the same-named onStartReqUps and onEndReqUps on its
 * PlayTimeTracker around a preload request.
 */
package com.youku.player;

public interface PlayTimeTrackListener {
    void init();

    void onBeforeVideoInfoGetted();

    void onVideoInfoGettedDone();

    void onRequestVideo();

    // 开始onStartDelegatePlayVideo
    void onStartDelegatePlayVideo();

    // 开始请求ups接口
    void onStartReqUps();

    /**
     * 结束请求ups接口
     */
    void onEndReqUps();

    void onImgAdStart();

    void onImgAdEnd();

    void onMakeM3U8Start();

    void onMackeM3U8End();

    void onStartNavPreProcess();

    void onPreparePlayerStart();

    /**
     * prepare结束
     */
    void onPreparePlayerDone();

    void onReCalculateEndReqUps();

    void onUpsParseAdSeg();

    void onResetD_Ups_parseAd_Seg();

    void onUpsToMainThreadStart();

    void onResetD_ups_toMainThread();

    void onUpsToMainThread();

    void onUpsCallbackStart();

    void onVideoInfoParserStart();

    /**
     * 设置广告信息完毕
     */
    void onSetAdvInfoEnd(boolean haveAd);

    /**
     * 设置广告信息开始
     */
    void onSetAdvInfoStart();

    /**
     * url 解析开始
     */
    void onStartUrlHandle();

    /**
     * url 解析结束
     */
    void onEndUrlHandle();

    /**
     * play request
     */
    void onPlayRequest();
}
