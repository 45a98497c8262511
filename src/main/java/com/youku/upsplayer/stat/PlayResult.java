package com.youku.upsplayer.stat;

import com.youku.upsplayer.module.PlayInfo;
import com.youku.upsplayer.module.StageTimer;

import java.util.List;
import java.util.Map;

/**
 * How a UPS request went: whether it finished, the HTTP status, the error, the url it was
 * redirected to, the play info that the anti-theft check gave and the time its stages took (the
 * fetch, then the parse); the url asked, the response headers, and the connect and read times in
 * ms.
 */
public class PlayResult {
    public boolean finished;
    public int responseCode;
    public String errMsg;
    public String redirectUrl;
    public PlayInfo cacheInfo;
    public StageTimer stageTimer;
    public String url;
    public Map<String, List<String>> header;
    public long connectTime;
    public long readTime;
}
