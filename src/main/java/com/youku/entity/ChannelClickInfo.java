package com.youku.entity;

/** A channel id with how often it was opened; the channel page orders channels by this count. */
public class ChannelClickInfo {
    public String cid;
    public int clickCount;

    public ChannelClickInfo(String cid, int clickCount) {
        this.cid = cid;
        this.clickCount = clickCount;
    }
}
