package com.youku.service.download;

import java.util.ArrayList;
import java.util.Map;

/**
 * The download (cache) service as the app asks for it through the service locator.
 */
public interface IDownload {
    /** Broadcast when a video has finished downloading; the extra "videoid" names it. */
    String ACTION_DOWNLOAD_FINISH = "com.youku.service.download.ACTION_DOWNLOAD_FINISH";

    boolean existsDownloadInfo(String vid);

    boolean isDownloadFinished(String vid);

    DownloadInfo getDownloadInfo(String vid);

    boolean makeDownloadInfoFile(DownloadInfo downloadInfo);

    ArrayList<DownloadInfo> getDownloadedList();

    /** The downloads, finished or not, of the video or the show with this id. */
    ArrayList<DownloadInfo> getDownloadInfoListById(String id);

    String getCurrentDownloadSDCardPath();

    int getDownloadFormat();

    void setDownloadFormat(int format);

    int getDownloadLanguage();

    void setDownloadLanguage(int language);

    boolean canUse3GDownload();

    boolean deleteDownloadingVideos(Map<String, DownloadInfo> videos);

    void registerReceiver();
}
