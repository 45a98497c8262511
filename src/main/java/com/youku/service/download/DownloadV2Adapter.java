package com.youku.service.download;

import android.app.Activity;

import com.youku.service.download.DownloadManager.CacheRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The operations of the download engine that runs in the download process.
 */
public interface DownloadV2Adapter {
    boolean existsDownloadInfo(String vid);

    boolean isDownloadFinished(String vid);

    DownloadInfo getDownloadInfo(String vid);

    HashMap<String, DownloadInfo> getDownloadingData();

    void startDownload(String taskId);

    void pauseDownload(String taskId);

    boolean deleteDownloadingVideos(Map<String, DownloadInfo> videos);

    boolean deleteDownloadeds(ArrayList<DownloadInfo> videos);

    void refresh();

    void registerCallback(ICallback callback);

    void unregister();

    void startNewTask();

    void stopAllTask();

    String getCurrentDownloadSDCardPath();

    void setCurrentDownloadSDCardPath(String path);

    boolean canUse3GDownload();

    void setCanUse3GDownload(boolean canUse3G);

    void setP2p_switch(int value, boolean mobileNet, boolean wifi);

    int getDownloadFormat();

    void setDownloadFormat(int format);

    int getDownloadLanguage();

    void setDownloadLanguage(int language);

    boolean canDownloadNotify();

    void setDownloadNotify(boolean notify);

    HashMap<String, DownloadInfo> getDownloadedData();

    DownloadInfo getDownloadInfo(String showId, int showVideoSeq);

    DownloadInfo getNextDownloadInfo(String vid);

    ArrayList<DownloadInfo> getDownloadInfoListById(String showId);

    void createDownload(String vid, String title, OnCreateDownloadListener listener);

    void createDownload(String[] vids, String[] titles, OnCreateDownloadListener listener);

    void createDownloadWithLoginAndFreeFlowDialog(Activity activity, String vid, String title, OnCreateDownloadListener listener);

    void createDownloadWithLoginAndFreeFlowDialog(Activity activity, String[] vids, String[] titles, OnCreateDownloadListener listener);

    boolean makeDownloadInfoFile(DownloadInfo info);

    void pauseAllTask();

    void startAllTask();

    boolean hasLivingTask();

    void createDownloads(String showId, String[] vids, String[] titles, boolean isPush);

    void createDownload(String showId, String vid, String title, boolean isPush);

    void createDownloads(String source, String showId, String[] passwords, String[] vids, String[] titles, boolean isPush);

    void createDownloads(CacheRequest request);
}
