package com.youku.phone.download;

/**
 * Told about one download of the phone screens' list as it goes.
 */
public interface DownloadListener {
    void onStart();

    void onPause();

    void onException();

    void onFinish();

    void onProgressChange(double progress);

    void onCancel();

    void onWaiting();
}
