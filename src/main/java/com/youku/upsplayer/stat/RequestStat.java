package com.youku.upsplayer.stat;

/**
 * How one UPS play-info request went.
 */
public class RequestStat extends PlayResult {
}
