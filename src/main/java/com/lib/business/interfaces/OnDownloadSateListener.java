package com.lib.business.interfaces;

/**
 * The events of the download tasks and of installing what they downloaded.
 */
public interface OnDownloadSateListener {
    void onDownloadAdd(long downloadId, String url, boolean isWifiOnly);

    void onDownloadStart(long downloadId, String filePath);

    void onDownloadProgress(long downloadId, float curSize, float totalSize);

    void onDownloadStop(long downloadId);

    void onDownloadCompleted(long downloadId, String filePath);

    void onDownloadError(long downloadId, int errorCode);

    void onDownloadDeleted(long downloadId);

    void onInstallStart(long downloadId, String packageName);

    void onInstallSucceed(String packageName);
}
