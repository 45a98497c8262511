package com.youku.service.download;

import android.os.RemoteException;

import com.youku.service.ServiceLocator;
import com.youku.service.download.v2.DownloadConfig;
import com.youku.service.download.v2.DownloadNotifier;
import com.youku.service.download.v2.V2DownloadManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The download process's registry: holds the app's callback and gives the task threads the
 * engine's settings and task list.
 */
public class DownloadCallbackRegistry {
    private static final DownloadCallbackRegistry instance = new DownloadCallbackRegistry();
    private volatile ICallback callback;
    private final ConcurrentHashMap<String, Boolean> p2pStatus = new ConcurrentHashMap<String, Boolean>();

    public static DownloadCallbackRegistry getInstance() {
        return instance;
    }

    private V2DownloadManager engine() {
        return V2DownloadManager.getInstance(ServiceLocator.context);
    }

    public void registerCallback(ICallback callback) {
        this.callback = callback;
    }

    public int getDownloadFormat() {
        return engine().getDownloadFormat();
    }

    public int getDownloadLanguage() {
        return engine().getDownloadLanguage();
    }

    public String getCurrentDownloadSDCardPath() {
        return engine().getCurrentDownloadSDCardPath();
    }

    public boolean existsDownloadInfo(String vid) {
        return engine().existsDownloadInfo(vid);
    }

    public boolean isDownloadFinished(String vid) {
        return engine().isDownloadFinished(vid);
    }

    public boolean canUse3GDownload() {
        return engine().canUse3GDownload();
    }

    public boolean isAccelerateEnabled() {
        return DownloadConfig.isP2pEnabled(ServiceLocator.context);
    }

    public void updateP2PStatus(String vid, boolean isP2P) {
        p2pStatus.put(vid, isP2P);
    }

    /** A task whose info file has just been written joins the engine's list. */
    public void addDownloadInfo(DownloadInfo info) {
        engine().getDownloadInfo(info.videoid);
        ICallback cb = callback;
        if (cb != null) {
            try {
                cb.onChanged(info);
            } catch (RemoteException e) {
            }
        }
    }

    public void notifyCreateFinished() {
        DownloadNotifier.getInstance().sendCreateAllReady();
    }

    public void startNewTask() {
        engine().startNewTask();
    }
}
