package com.youku.danmaku.download;

import com.youku.service.ServiceLocator;

import java.io.File;

/**
 * Finds the danmaku file that the download of a video left (see DanmakuDownloadHelper).
 */
public class DownloadManager {

    private static final DownloadManager sInstance = new DownloadManager();

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /** The danmaku file of the video, or null when the video has none on this device. */
    public DownloadInfo getDownloadInfo(String vid) {
        if (vid == null || ServiceLocator.context == null) {
            return null;
        }
        File file = DanmakuDownloadHelper.getDanmakuFile(ServiceLocator.context, vid);
        if (!file.isFile()) {
            return null;
        }
        DownloadInfo info = new DownloadInfo();
        info.videoId = vid;
        info.localPath = file.getAbsolutePath();
        return info;
    }
}
