package com.youku.player.goplay;

/**
 * One segment of a video: its id, its length (s), the address it plays from and, for a live
 * stream, its RTMP address.
 */
public class ItemSeg {
    private final String id;
    private final String rtmp;
    private final int seconds;
    private final String url;

    /** A segment of a play answer: id, its RTMP address (or null), length and url. */
    public ItemSeg(String id, String rtmp, int seconds, String url) {
        this.id = id;
        this.rtmp = rtmp;
        this.seconds = seconds;
        this.url = url;
    }

    /** A segment at an address that is reached with an access key: "url?accesskey=KEY". */
    public ItemSeg(String id, int seconds, String url, String accessKey) {
        this(id, null, seconds, accessKey == null || accessKey.isEmpty() ? url
                : url + (url.indexOf('?') < 0 ? "?" : "&") + "accesskey=" + accessKey);
    }

    public String get_Id() {
        return id;
    }

    public int get_Seconds() {
        return seconds;
    }

    public String get_Url() {
        return url;
    }

    public String getRTMP() {
        return rtmp;
    }
}
