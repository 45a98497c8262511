package com.youku.upsplayer.stat;

import com.youku.upsplayer.module.PlayInfo;
import com.youku.upsplayer.module.VideoInfo;

/**
 * How a UPS request went: whether it finished, the HTTP status (retryCount), the error, the url
 * it was redirected to, the play info that the anti-theft check gave and the answer.
 */
public class PlayResult {
    public boolean finished;
    public int retryCount;
    public String errMsg;
    public String redirectUrl;
    public PlayInfo cacheInfo;
    public VideoInfo videoInfo;
}
