package com.youku.pad.appconfig.tasks;

import android.content.Context;

import com.youku.service.download.DownloadManager;

public class DownloadTask extends StartupTask {
    public DownloadTask(Context mContext) {
        super(mContext, "DOWNLOAD");
    }

    @Override
    public void perform() {
        // The download manager follows network and storage changes and goes on with the downloads
        // that were waiting when the app last stopped.
        DownloadManager download = DownloadManager.getInstance();
        download.registerReceiver();
        download.startNewTask();
    }
}
