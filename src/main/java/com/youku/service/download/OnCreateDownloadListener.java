package com.youku.service.download;

/**
 * Told when a request to cache videos has been handled.
 */
public interface OnCreateDownloadListener {
    void onCompleted(boolean isNeedRefresh);
}
