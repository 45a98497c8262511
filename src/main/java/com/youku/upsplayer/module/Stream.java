package com.youku.upsplayer.module;

/**
 * One stream of a UPS play info: its type (quality), size, length and segments.
 */
public class Stream {
    public String stream_type;
    public String media_type;
    public String drm_type;
    public String logo;
    public long size;
    public int milliseconds_video;
    public int milliseconds_audio;
    public String m3u8_url;
    public String audio_lang;
    public String subtitle_lang;
    public String encryptR_server;
    public StreamExt stream_ext;
    public Segs[] segs;
    public String url;

    /**
     * The DRM keys of a stream, its file type and whether it is a single file (one_seg_flag not 0).
     */
    public static class StreamExt {
        public String copyright_key;
        public String chinaDrmExtInf;
        public Integer skipCnt;
        public String type;
        public int one_seg_flag;
    }
}
