package com.youku.upsplayer.module;

/**
 * One segment of a UPS stream: its file, size, lengths and urls.
 */
public class Segs {
    public String fileid;
    public long size;
    public long total_milliseconds_video;
    public long total_milliseconds_audio;
    public String cdn_url;
    public String rtmp_url;
    public String[] cdn_backup;
    public int ad;
}
