package com.youku.broadchat.base.network.vo;

/** What the room plays and how far it is, in milliseconds. */
public class PlayStatus {
    public String title;
    public String chatTitle;
    public int progress;
}
