package com.youku.upsplayer;

import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.stat.RequestStat;

/**
 * Handed the answer of a UPS play-info request (null when there is none) and how the request went.
 */
public interface IVideoInfoCallBack {
    void onGetVideoInfoResult(VideoInfo videoInfo, RequestStat requestStat);
}
