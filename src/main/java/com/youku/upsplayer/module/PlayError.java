package com.youku.upsplayer.module;

/**
 * The "error" part of a UPS answer: its code, note and the link that explains it.
 */
public class PlayError {
    public int code;
    public String note;
    public String link;
}
