package com.youku.upsplayer.module;

/**
 * The "error" part of a UPS answer: its code and note.
 */
public class PlayError {
    public int code;
    public String note;
}
