package com.youku.service.download;

/**
 * Listener of a screen on the download list: a task's progress or state changed, or it finished.
 */
public interface OnChangeListener {
    void onChanged(DownloadInfo info);

    void onFinish(DownloadInfo info);
}
