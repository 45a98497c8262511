/*
 * Holds one media segment's file path, size, duration, hash, encryption key and position, all
 * fixed by the constructor, plus an array of request URLs that is attached later through setUrls.
 * getPrimaryUrl returns the hash field and getBackupUrl reads the first URL, so both depend on how
 * the caller filled the constructor and setUrls.
 */
package com.youku.playerservice.data;

public class VideoSegment {
    private String path;
    private long mFileSize;
    private long durationMs;
    private long mAudioLength;
    private String hash;//文件哈希值
    private String encryptKey;//文件加密key
    private String[] urls;//视频段请求地址
    private int index;

    public VideoSegment(String path, long fileSize, long durationMs, long audioLength, String hash, String encryptKey, int index) {
        this.path = path;
        this.mFileSize = fileSize;
        this.durationMs = durationMs;
        mAudioLength = audioLength;
        this.hash = hash;
        this.encryptKey = encryptKey;
        this.index = index;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public long getSize() {
        return mFileSize;
    }

    public long getDurationSec() {
        // Divides by 1000.0 and truncates toward zero, so 2500 ms gives 2 and 999 ms gives 0.
        return (int) (durationMs / 1000.0);
    }

    public String getHash() {
        return hash;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    /** The segment's CDN address (SdkVideoInfo hands cdn_url in as the hash). */
    public String getPrimaryUrl() {
        return hash;
    }

    /** The first backup CDN address, or null. */
    public String getBackupUrl() {
        // Yields null both before setUrls is called and when it was given an empty array.
        return urls != null && urls.length > 0 ? urls[0] : null;
    }

    public String[] getUrls() {
        return urls;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

}
