/*
 * Callback for image loads: success or failure for a URL, plus progress.
 */
package com.youku.vic.container.adapters.callback;

/**
 * 图片回调
 */

public interface VICImageLoaderCallBack {
    void loadFinish(String url);

    void loadError(String url, String errorMsg);

    void progress(int progressValue);
}
