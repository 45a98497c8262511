package com.youku.upsplayer.module;

/**
 * A video played before the feature, by its streams.
 */
public class PreVideoInfo {
    public Stream[] stream;

    /**
     * One stream of the video: its type (quality) and segments.
     */
    public static class Stream {
        public String stream_type;
        public PreVideoSegs[] segs;
    }
}
