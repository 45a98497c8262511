package com.youku.service.download;

/**
 * What runs once the sign-in check before a download has passed: doDownload starts the download,
 * doSomeThing is the caller's extra step.
 */
public interface DownloadLoginListener {
    void doDownload();

    void doSomeThing();
}
