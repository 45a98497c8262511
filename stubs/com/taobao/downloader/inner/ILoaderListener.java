// Stand-in for the file downloader SDK: the events of one queued request.
package com.taobao.downloader.inner;

public interface ILoaderListener {
    void onStart();

    void onProgress(long current, long total);

    void onCompleted(boolean fromCache, long elapsedMillis);

    void onPaused(boolean networkLimit);

    void onCanceled();

    void onError(int errorCode, String message);
}
