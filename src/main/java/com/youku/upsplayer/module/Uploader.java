package com.youku.upsplayer.module;

/**
 * The "uploader" part of a UPS play info: who uploaded the video.
 */
public class Uploader {
    public String uid;
    public String username;
    public Avatar avatar;
    public long fan_count;
    public String zpd_url;

    /**
     * The uploader's pictures.
     */
    public static class Avatar {
        public String large;
    }
}
