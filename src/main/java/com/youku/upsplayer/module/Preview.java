package com.youku.upsplayer.module;

/**
 * The "preview" block of a play-info answer: the seek thumbnails of a video.
 */
public class Preview {
    public String[] thumb;
    public String timdiff;
}
