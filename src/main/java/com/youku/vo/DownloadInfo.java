package com.youku.vo;

import android.app.Notification;

import com.youku.phone.download.DownloadListener;

/**
 * A cached video as the phone screens' download list keeps it: the download record, plus the
 * current segment's address, its notification and thread, and its database row state.
 */
public class DownloadInfo extends com.youku.service.download.DownloadInfo {
    /** Sort by episode number (true) or by the record's own order (false). */
    public static boolean compareBySeq = false;

    public String segUrl;
    public long segSize;
    public String reputation;
    public boolean isCreatedFile;
    public boolean isSavedToDB;
    public Notification notification;
    public Thread thread;
    public DownloadListener downloadInnerListener;

    private double savedProgress = -1;

    /** The percent kept in the database row, shown until the progress is worked out again. */
    public void setProgress(double progress) {
        savedProgress = progress;
    }

    @Override
    public void setProgress() {
        super.setProgress();
        savedProgress = -1;
    }

    @Override
    public double getProgress() {
        return savedProgress >= 0 ? savedProgress : super.getProgress();
    }

    @Override
    public int compareTo(com.youku.service.download.DownloadInfo other) {
        if (compareBySeq) {
            return Integer.compare(show_videoseq, other.show_videoseq);
        }
        return super.compareTo(other);
    }

    public static DownloadInfo jsonToDownloadInfo(String json) {
        return (DownloadInfo) jsonToDownloadInfo(json, new DownloadInfo());
    }
}
