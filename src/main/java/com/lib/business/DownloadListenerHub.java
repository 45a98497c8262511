/*
 * Receives task events from RPPDTaskInfoManager and app install actions from PPHostConnManager,
 * turns them into OnDownloadSateListener calls, and passes each one first to the DefaultDownloader
 * and then to every registered listener. The task manager listeners are registered in the
 * constructor and stay registered. The app action listener is registered only while the list has
 * at least one listener: it is added with the first one and removed when the list empties. The
 * copy-on-write list lets listeners be added or removed while a notification loop is iterating.
 */
package com.lib.business;

import com.lib.business.interfaces.DownloadStateNotifier;
import com.lib.business.interfaces.OnDownloadSateListener;
import com.lib.downloader.info.RPPDTaskInfo;
import com.lib.downloader.listeners.RPPOnDTaskChangedListener;
import com.lib.downloader.listeners.RPPOnDTaskListener;
import com.lib.downloader.manager.RPPDTaskInfoManager;
import com.pp.sdk.manager.host.conn.OnAppActionListener;
import com.pp.sdk.manager.host.conn.PPHostConnManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadListenerHub implements OnDownloadSateListener,
        DownloadStateNotifier, RPPOnDTaskChangedListener, RPPOnDTaskListener, OnAppActionListener {

    private List<OnDownloadSateListener> listeners;

    private DefaultDownloader downloader;

    public DownloadListenerHub(DefaultDownloader downloader) {
        this.downloader = downloader;
        listeners = new CopyOnWriteArrayList<>();
        RPPDTaskInfoManager.getInstance().registerWholeDTaskChangedListener(this);
        // Registers for per-task events as well as whole-list changes; both arrive through the
        // methods below.
        RPPDTaskInfoManager.getInstance().registerDTaskListener(5, this);
    }

    @Override
    public void addDownloadSateListener(
            OnDownloadSateListener onDownloadSateListener) {
        if (onDownloadSateListener == null) {
            return;
        }
        // A listener already in the list is ignored; the first one added also hooks this hub into
        // app actions.
        if (!listeners.contains(onDownloadSateListener)) {
            if (listeners.isEmpty()) {
                PPHostConnManager.addAppActionListener(this);
            }
            listeners.add(onDownloadSateListener);
        }
    }

    @Override
    public void onAppAction(int action, long downloadId, String packageName) {
        // Action 2 is reported as install succeeded and 1 as install started; any other action is
        // ignored.
        switch (action) {
            case 2: {
                onInstallSucceed(packageName);
                break;
            }
            case 1: {
                onInstallStart(downloadId, packageName);
                break;
            }
        }
    }

    @Override
    public boolean onDTaskAdded(RPPDTaskInfo downloadTask, int i) {
        // The wifi-only flag is derived from the second argument being 2.
        onDownloadAdd(downloadTask.getUniqueId(), downloadTask.getDUrl(),
                i == 2);
        return false;
    }

    @Override
    public boolean onDTaskCompleted(RPPDTaskInfo rppdTaskInfo) {
        return false;
    }

    @Override
    public void onDTaskDSizeChanged(RPPDTaskInfo downloadTask, float curSize,
                                    float totalSize) {
        // A size change with nothing yet downloaded and a known total, such as 0 of 2048, is also
        // reported as a start with the url as the path; 0 of 0 gives only progress.
        boolean isDownloadStart = curSize == 0 && totalSize > 0;
        if (isDownloadStart) {
            onDownloadStart(downloadTask.getUniqueId(), downloadTask.getDUrl());
        }
        onDownloadProgress(downloadTask.getUniqueId(), curSize, totalSize);
    }

    @Override
    public boolean onDTaskDeleted(RPPDTaskInfo rppdTaskInfo, int i) {
        onDownloadDeleted(rppdTaskInfo.getUniqueId());
        return false;
    }

    @Override
    public boolean onDTaskErrored(RPPDTaskInfo rppdTaskInfo) {
        return false;
    }

    @Override
    public void onDTaskInfoChanged(RPPDTaskInfo rppdTaskInfo) {

    }

    @Override
    public boolean onDTaskListAdded(List<RPPDTaskInfo> list,
                                    List<RPPDTaskInfo> list2) {
        return false;
    }

    @Override
    public boolean onDTaskListDeleted(List<RPPDTaskInfo> list, int i) {
        // Each task in the deleted list is reported as its own delete event.
        for (RPPDTaskInfo info : list) {
            onDownloadDeleted(info.getUniqueId());
        }
        return false;
    }

    @Override
    public void onDTaskStateChanged(RPPDTaskInfo downloadTask) {
        // Only completed, stopped, error and deleted states are forwarded; other states produce no
        // event.
        switch (downloadTask.getState()) {
            case RPPDTaskInfo.STATE_COMPLETED:
                onDownloadCompleted(downloadTask.getUniqueId(), downloadTask.getDUrl());
                break;
            case RPPDTaskInfo.STATE_STOPPED:
                onDownloadStop(downloadTask.getUniqueId());
                break;
            case RPPDTaskInfo.STATE_ERROR:
                onDownloadError(downloadTask.getUniqueId(), downloadTask.getErrCode());
                break;
            case RPPDTaskInfo.STATE_DELETED:
                onDownloadDeleted(downloadTask.getUniqueId());
                break;
        }
    }

    @Override
    public void onDownloadAdd(long downloadId, String url, boolean isWifiOnly) {
        // The downloader is told first, so a createDownload callback receives the id before the
        // listeners hear of the new task.
        downloader.onDownloadAdd(downloadId, url, isWifiOnly);
        for (OnDownloadSateListener listener : listeners) {
            listener.onDownloadAdd(downloadId, url, isWifiOnly);
        }
    }

    @Override
    public void onDownloadCompleted(long downloadId, String filePath) {
        downloader.onDownloadCompleted(downloadId, filePath);
        for (OnDownloadSateListener listener : listeners) {
            listener.onDownloadCompleted(downloadId, filePath);
        }
    }

    @Override
    public void onDownloadDeleted(long downloadId) {
        downloader.onDownloadDeleted(downloadId);
        for (OnDownloadSateListener listener : listeners) {
            listener.onDownloadDeleted(downloadId);
        }
    }

    @Override
    public void onDownloadError(long downloadId, int errorCode) {
        downloader.onDownloadError(downloadId, errorCode);
        for (OnDownloadSateListener listener : listeners) {
            listener.onDownloadError(downloadId, errorCode);
        }
    }

    @Override
    public void onDownloadProgress(long downloadId, float curSize, float totalSize) {
        downloader.onDownloadProgress(downloadId, curSize, totalSize);
        for (OnDownloadSateListener listener : listeners) {
            listener.onDownloadProgress(downloadId, curSize, totalSize);
        }
    }

    @Override
    public void onDownloadStart(long downloadId, String filePath) {
        downloader.onDownloadStart(downloadId, filePath);
        for (OnDownloadSateListener listener : listeners) {
            listener.onDownloadStart(downloadId, filePath);
        }
    }

    @Override
    public void onDownloadStop(long downloadId) {
        downloader.onDownloadStop(downloadId);
        for (OnDownloadSateListener listener : listeners) {
            listener.onDownloadStop(downloadId);
        }
    }

    @Override
    public void onInstallStart(long downloadId, String packageName) {
        downloader.onInstallStart(downloadId, packageName);
        for (OnDownloadSateListener listener : listeners) {
            listener.onInstallStart(downloadId, packageName);
        }
    }

    @Override
    public void onInstallSucceed(String packageName) {
        downloader.onInstallSucceed(packageName);
        for (OnDownloadSateListener listener : listeners) {
            listener.onInstallSucceed(packageName);
        }
    }

    @Override
    public void removeDownloadSateListener(OnDownloadSateListener onDownloadSateListener) {
        if (onDownloadSateListener == null) {
            return;
        }
        listeners.remove(onDownloadSateListener);
        // Once no listeners remain, app actions are no longer received; this also runs if the
        // listener was never in the list.
        if (listeners.isEmpty()) {
            PPHostConnManager.removeAppActionListener(this);
        }
    }
}
