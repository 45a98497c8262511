package com.youku.service.download;

/**
 * A thread that downloads the files of one task and can be cancelled.
 */
public abstract class BaseFileDownloadThread extends Thread {
    protected volatile boolean cancel = false;

    public BaseFileDownloadThread(String name) {
        super(name);
    }

    public void cancel() {
        cancel = true;
    }

    public abstract String getTaskId();
}
