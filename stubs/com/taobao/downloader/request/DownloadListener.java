// Stand-in for the file downloader SDK: the events of a download request.
package com.taobao.downloader.request;

public interface DownloadListener {
    /** Handed to onNetworkLimit; this downloader limits no network. */
    interface NetworkLimitCallback {
    }

    void onDownloadProgress(int percent);

    void onDownloadError(String url, int errorCode, String message);

    void onDownloadFinish(String url, String filePath);

    void onDownloadStateChange(String url, boolean downloading);

    void onFinish(boolean allSuccess);

    void onNetworkLimit(int continueType, Param param, NetworkLimitCallback callback);
}
