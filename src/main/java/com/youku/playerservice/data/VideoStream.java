/*
 * Describes one quality stream. The constructor fixes the display logo, frame size, container,
 * media type, a boolean flag, length and total size. Segments, subtitle, HLS and backup URLs are
 * attached afterwards through setters. isEncrypted and isH265 both return the same boolean field,
 * so they always agree.
 */
package com.youku.playerservice.data;

import java.util.List;

/**
 * 清晰度流
 */
public class VideoStream {
    private String logo;
    private int width;
    private int height;
    private String subtitleUrl;//字幕文件
    private List<VideoSegment> segments;
    private String container;//码流格式
    private String mMediaType;//视频支持的音轨信息
    private boolean encrypted;//用于判断是否加密
    private int mLength;//时长
    private String hlsUrl;
    private String backupUrl;

    private long mFileSize;

    public VideoStream(String logo, int width, int height, String container, String mMediaType, boolean encrypted, int mLength, long mFileSize) {
        this.logo = logo;
        this.width = width;
        this.height = height;
        this.container = container;
        this.mMediaType = mMediaType;
        this.encrypted = encrypted;
        this.mLength = mLength;
        this.mFileSize = mFileSize;
    }

    public String getLogo() {
        return logo;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Total size exactly as given to the constructor; it is not summed from the segments.
     */
    public long getSize() {
        return mFileSize;
    }

    public int getLength() {
        return mLength;
    }

    /**
     * Null until setHlsUrl is called.
     */
    public String getHlsUrl() {
        return hlsUrl;
    }

    public String getContainer() {
        return container;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /** Whether the stream is coded in H.265 (HEVC): SdkVideoInfo hands the UPS h265 flag in as encrypted. */
    public boolean isH265() {
        return encrypted;
    }

    /**
     * Stores the caller's list reference as is, and getSegments returns that same list, so edits
     * made through either side are shared.
     */
    public void setSegments(List<VideoSegment> segments) {
        this.segments = segments;
    }

    public List<VideoSegment> getSegments() {
        return segments;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }
}
