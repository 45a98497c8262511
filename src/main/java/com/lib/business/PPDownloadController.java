/*
 * Process-wide entry point that forwards each IDownloader call to one DefaultDownloader and each
 * listener call to a DownloadListenerHub built around that same downloader. Sharing one downloader
 * matters because the hub routes task-added events into it, and that is how createDownload
 * callbacks get their ids. The first getInstance builds both, which also registers the hub with
 * the task manager.
 */
package com.lib.business;

import com.lib.business.interfaces.DownloadStateNotifier;
import com.lib.business.interfaces.IDownloader;
import com.lib.business.interfaces.OnDownloadSateListener;

public class PPDownloadController implements IDownloader, DownloadStateNotifier {

    /**
     * Volatile lets the double-checked lock in getInstance publish a fully constructed controller
     * to other threads.
     */
    private static volatile PPDownloadController instance;

    private IDownloader downloader;
    private DownloadStateNotifier stateNotifier;

    private PPDownloadController() {
        downloader = new DefaultDownloader();
        // The cast holds because the field was just set to a DefaultDownloader.
        stateNotifier = new DownloadListenerHub((DefaultDownloader) downloader);
    }

    public static PPDownloadController getInstance() {
        // The unlocked check skips synchronization once the instance exists; the inner check stops
        // two racing threads from each building one.
        if (instance == null) {
            synchronized (PPDownloadController.class) {
                if (instance == null) {
                    instance = new PPDownloadController();
                }
            }
        }
        return instance;
    }

    @Override
    public void addDownloadSateListener(OnDownloadSateListener onDownloadSateListener) {
        stateNotifier.addDownloadSateListener(onDownloadSateListener);
    }

    @Override
    public void createDownload(String url, boolean isWifiOnly, OnCreateCallback callback) {
        downloader.createDownload(url, isWifiOnly, callback);
    }

    @Override
    public void deleteDownload(long downloadId, boolean deleteFileAndDb) {
        downloader.deleteDownload(downloadId, deleteFileAndDb);
    }

    @Override
    public float getDownloadProgress(long downloadId) {
        return downloader.getDownloadProgress(downloadId);
    }

    @Override
    public int getDownloadState(long downloadId) {
        return downloader.getDownloadState(downloadId);
    }

    @Override
    public String getPackageName(long downloadId) {
        return downloader.getPackageName(downloadId);
    }

    @Override
    public void removeDownloadSateListener(OnDownloadSateListener onDownloadSateListener) {
        stateNotifier.removeDownloadSateListener(onDownloadSateListener);
    }

    @Override
    public void startDownload(long downloadId) {
        downloader.startDownload(downloadId);
    }

    @Override
    public void stopDownload(long downloadId) {
        downloader.stopDownload(downloadId);
    }
}
