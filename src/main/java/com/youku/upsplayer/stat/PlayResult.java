package com.youku.upsplayer.stat;

import com.youku.upsplayer.module.PlayInfo;

/**
 * How a UPS request went: whether it finished, the HTTP status (retryCount), the error, the url
 * it was redirected to, and the play info that the anti-theft check gave.
 */
public class PlayResult {
    public boolean finished;
    public int retryCount;
    public String errMsg;
    public String redirectUrl;
    public PlayInfo cacheInfo;
}
