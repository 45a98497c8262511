package com.youku.player.request;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.module.VideoUrlInfo;

/**
 * Handed the outcome of a video request: the play info and the ads (null when the ad request
 * failed).
 */
public interface OnRequestDoneListener {
    void onRequestDone(VideoUrlInfo videoUrlInfo, VideoAdvInfo videoAdvInfo);
}
