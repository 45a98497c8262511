package com.youku.pad.appconfig.tasks;

import android.content.Context;

import com.youku.phone.download.DownloadManager;
import com.youku.phone.download.IDownload;

public class DownloadTask extends StartupTask {
    public DownloadTask(Context mContext) {
        super(mContext, "DOWNLOAD");
    }

    @Override
    public void perform() {
        // The download manager loads its lists, follows network and storage changes, and goes on
        // with the downloads that were waiting when the app last stopped.
        IDownload download = DownloadManager.getInstance(mContext);
        download.registerReceiver();
        download.startWaitingDownloadTask();
    }
}
