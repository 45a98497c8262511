/*
 * Creates and queries downloads on top of the RPPD task managers and reports each new task id back
 * to the caller. createDownload reuses the newest task with the same url or builds a new one,
 * keeps the callback under that url and asks the service manager to create the task. When the task
 * is added, DownloadListenerHub forwards the event to onDownloadAdd, which takes the callback out
 * and passes it the id. The query methods return -1 or "" for an unknown id; the other listener
 * methods do nothing.
 */
package com.lib.business;

import com.lib.business.interfaces.IDownloader;
import com.lib.business.interfaces.OnDownloadSateListener;
import com.lib.downloader.info.RPPDTaskInfo;
import com.lib.downloader.manager.RPPDServiceManager;
import com.lib.downloader.manager.RPPDTaskInfoManager;
import com.lib.downloader.manager.RPPDTaskTools;
import com.pp.sdk.manager.SdkBootstrap;

import java.util.HashMap;
import java.util.List;

public class DefaultDownloader implements IDownloader, OnDownloadSateListener {

    /**
     * Keyed by url, so a second createDownload for the same url before its add event replaces the
     * first callback.
     */
    private HashMap<String, OnCreateCallback> callbacks;

    public DefaultDownloader() {
        callbacks = new HashMap<>();
    }

    @Override
    public void createDownload(String url, boolean isWifiOnly, OnCreateCallback callback) {
        RPPDTaskInfo info = null;

        List<RPPDTaskInfo> tasks = RPPDTaskInfoManager.getInstance().getDTaskInfoListByValue("d_url", url);
        if (tasks != null && !tasks.isEmpty()) {
            // reuse the most recently created task for this url
            long lastCreatTime = 0;
            // Keeps the task with the largest time; for times 5, 9 and 7 the task with 9 is
            // chosen, and tasks whose time is not above 0 are never picked.
            for (RPPDTaskInfo task : tasks) {
                if (task.getTime() > lastCreatTime) {
                    lastCreatTime = task.getTime();
                    info = task;
                }
            }
        } else {
            info = RPPDTaskTools.createYouKuDTaskInfo(url);
        }
        // Id 0 tells the callback that no task could be found or created; nothing is stored or
        // started.
        if (info == null) {
            if (callback != null) {
                callback.onCreated(0, url);
            }
            return;
        }
        // The wifi flag is set on a reused task too, overwriting its earlier value.
        info.setWifiOnly(isWifiOnly);
        if (callback != null) {
            callbacks.put(url, callback);
        }
        RPPDServiceManager.getInstance().createDTask(info);
        SdkBootstrap.onTaskCreated();
    }

    @Override
    public void deleteDownload(long downloadId, boolean deleteFileAndDb) {
        RPPDServiceManager.getInstance().deleteDTask(downloadId, deleteFileAndDb);
    }

    @Override
    public float getDownloadProgress(long downloadId) {
        RPPDTaskInfo taskInfo = RPPDTaskInfoManager.getInstance().getDTaskInfoByUniqueId(downloadId);
        // -1 marks an unknown id, distinct from any real progress value.
        if (taskInfo == null) {
            return -1;
        } else {
            return taskInfo.getProgress();
        }

    }

    @Override
    public int getDownloadState(long downloadId) {
        RPPDTaskInfo taskInfo = RPPDTaskInfoManager.getInstance().getDTaskInfoByUniqueId(downloadId);
        if (taskInfo == null) {
            return -1;
        } else {
            return taskInfo.getState();
        }
    }

    @Override
    public String getPackageName(long downloadId) {
        RPPDTaskInfo taskInfo = RPPDTaskInfoManager.getInstance().getDTaskInfoByUniqueId(downloadId);
        if (taskInfo == null) {
            return "";
        } else {
            return taskInfo.getPackageName();
        }
    }

    @Override
    public void startDownload(long downloadId) {
        RPPDServiceManager.getInstance().startDTask(downloadId);
    }

    @Override
    public void stopDownload(long downloadId) {
        RPPDServiceManager.getInstance().stopDTask(downloadId);
    }

    @Override
    public void onDownloadAdd(long downloadId, String url, boolean isWifiOnly) {
        // Removing the entry makes the callback fire at most once per url.
        OnCreateCallback callback = callbacks.remove(url);
        if (callback != null) {
            callback.onCreated(downloadId, url);
        }
    }

    @Override
    public void onDownloadCompleted(long downloadId, String filePath) {

    }

    @Override
    public void onDownloadDeleted(long downloadId) {

    }

    @Override
    public void onDownloadError(long downloadId, int errorCode) {

    }

    @Override
    public void onDownloadProgress(long downloadId, float curSize, float totalSize) {

    }

    @Override
    public void onDownloadStart(long downloadId, String filePath) {

    }

    @Override
    public void onDownloadStop(long downloadId) {

    }

    @Override
    public void onInstallStart(long downloadId, String packageName) {

    }

    @Override
    public void onInstallSucceed(String packageName) {

    }
}
