package com.youku.player.goplay;

/**
 * How a play-info connection went: whether the answer was OK, and how long (ms) connecting took.
 */
public class ConnectStats {
    public boolean responseOk;
    public long connectTime;
}
