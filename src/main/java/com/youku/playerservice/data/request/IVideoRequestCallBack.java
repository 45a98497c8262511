package com.youku.playerservice.data.request;

import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.PlayResult;

/**
 * Same methods as OnVideoRequestListener; onStat takes the upsplayer stat type, not the error
 * PlayResult.
 */
public interface IVideoRequestCallBack {
    /**
     * 获取视频信息成功
     *
     * @param info SdkVideoInfo对象
     */
    void onSuccess(SdkVideoInfo info);

    /**
     * 获取视频信息失败
     *
     * @param error error
     */
    void onFailed(PlayResult error);

    /**
     * 返回ups统计数据
     *
     * @param stat 统计数据
     */
    void onStat(com.youku.upsplayer.stat.PlayResult stat);
}
