package com.lib.business.interfaces;

import com.lib.business.OnCreateCallback;

/**
 * Creates and drives download tasks. Progress is 0..100; the state and progress of an unknown
 * task are -1.
 */
public interface IDownloader {
    void createDownload(String url, boolean isWifiOnly, OnCreateCallback callback);

    void deleteDownload(long downloadId, boolean deleteFileAndDb);

    void startDownload(long downloadId);

    void stopDownload(long downloadId);

    float getDownloadProgress(long downloadId);

    int getDownloadState(long downloadId);

    String getPackageName(long downloadId);
}
