/*
 * Declares the download manager's operations together with shared constants: broadcast action
 * names, the notification id, the storage path and the OnPreparedCallback hooks that
 * addAndDownload and startAllDownloadTask report through.
 */
package com.youku.phone.download;

import android.os.Environment;

import com.youku.vo.DownloadInfo;

import java.util.ArrayList;

/**
 * download manager
 *
 */

public interface IDownload {

    int MAX_DOWNLOAD_THREAD_COUNT = 1;
    String ACTION_DOWNLOAD_PREPARE = "com.youku.download.ACTION_DOWNLOAD_PREPARE";
    String CONFIG_FILE_INFO = "info";
    String ACTION_DOWNLOAD_THUMBNAIL_FINISH = "com.youku.download.ACTION_DOWNLOAD_THUMBNAIL_FINISH";
    String ACTION_DOWNLOAD_FINISH = "com.youku.download.ACTION_DOWNLOAD_FINISH";
    String ACTION_DOWNLOAD_NEEDREFRESH = "com.youku.download.ACTION_DOWNLOAD_NEEDREFRESH";
    String THUMBNAIL_NAME = "1.png";
    String KEY_DOWNLOAD_LAST_NOTIFY_TASKID = "download_last_notify_taskid";
    /**
     * Notification id that FileDownloadThread cancels when its copy loop sees state 4.
     */
    int NOTIFY_ID = 2046;
    /* 更新间隔，3秒更新一次 */
    long UPDATE_RATE = 3000L;
    /**
     * Built once when the interface is initialised, from the external storage directory at that
     * moment.
     */
    String DOWNLOAD_FILE_PATH = Environment
            .getExternalStorageDirectory() + "/youku/offlinedata/";

    void startDownload(DownloadInfo info);

    void startWaitingDownloadTask();

    void pauseDownload(DownloadInfo info);

    /**
     * FileDownloadThread compares each task's createTime with this after an I/O failure; older
     * tasks are not reported as errors.
     */
    long getDeleteAllTimestamp();

    void deleteAllDownloaded();

    void deleteAllDownloading();

    boolean deleteCache(DownloadInfo info);

    boolean deleteCache(ArrayList<DownloadInfo> dis);

    void unregisterReceiver();

    void registerReceiver();

    void updateDownloadingList();

    void updateDownloadedList();

    void exit();

    int getLivingTaskCount();

    /**
     * FileDownloadThread.startNewTask checks this first; while it returns true no further task is
     * started.
     */
    boolean hasDownloadingTask();

    boolean ifDownloadInfoExists(String title);

    void addAndDownload(String vid, String title, int format,
                        String showid,
                        OnPreparedCallback callback);

    void addAndDownload(String[] vid, String[] title, int format,
                        String showid,
                        OnPreparedCallback callback);

    void startAllDownloadTask(OnPreparedCallback callback);

    ArrayList<DownloadInfo> getDownloadedList();

    ArrayList<DownloadInfo> getDownloadingList();

    DownloadInfo getDownloadInfo(String vid);

    boolean isDownloadFinished(String showVid);

    DownloadInfo getNextDownloadInfo(String showVid);

    /**
     * Its result is what FileDownloadThread.createFile returns after making the segment files, so
     * false stops startDownload.
     */
    boolean makeDownloadInfoFile(DownloadInfo info);

    DownloadInfo getDownloadInfo(String showVid, int fileformat);

    void afresh();

    /**
     * Only onAllPrepared must be overridden; the per-item hooks do nothing unless a subclass
     * replaces them.
     */
    abstract class OnPreparedCallback {
        public abstract void onAllPrepared();

        public void onOnePrepared() {
        }

        public void onOneFailed() {
        }
    }
}
