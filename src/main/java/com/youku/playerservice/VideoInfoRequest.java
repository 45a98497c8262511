/*
 * Takes a PlayVideoInfo2 and reports to a Callback, with SdkVideoInfo on success or a PlayResult
 * on failure. Factory builds one request per PlayVideoInfo2, and cancel is available on each
 * request.
 */
package com.youku.playerservice;

import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.data.SdkVideoInfo;

/**
 * 获取视频信息的request
 */
public interface VideoInfoRequest {

    void request(PlayVideoInfo2 playVideoInfo4, Callback callback);

    PlayVideoInfo2 getPlayVideoInfo();

    void setSupportSubtitle(boolean isSupport);

    void cancel();

    /**
     * 回调
     */
    interface Callback {

        void onSuccess(SdkVideoInfo mSdkVideoInfo);

        void onFailure(PlayResult response);

        /**
         * onStat receives the upsplayer PlayResult, which is a different class from the
         * playerservice PlayResult given to onFailure.
         */
        void onStat(com.youku.upsplayer.stat.PlayResult response);
    }

    /**
     * 创建VideoInfoRequest的Factory
     */
    interface Factory {

        VideoInfoRequest createVideoInfoRequest(PlayVideoInfo2 playVideoInfo);
    }
}
