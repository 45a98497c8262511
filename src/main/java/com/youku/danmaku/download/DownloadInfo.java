package com.youku.danmaku.download;

/**
 * The danmaku file of one downloaded video.
 */
public class DownloadInfo {
    public String videoId;
    /** The zip that holds "profile.json" and one "<minute>.json" per minute. */
    public String localPath;
}
