package com.youku.player.apiservice;

import com.youku.player.module.VideoCacheInfo;
import com.youku.player2.api.IVideoCache;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.IDownload;

/** The players' view of the downloads: a downloaded video plays from the folder it was saved in. */
public class DownloadCacheInfo implements ICacheInfo, IVideoCache {
    /** Download format -> quality code, as the play info pairs them: 1080P, super, high, standard, low. */
    private static final int[][] FORMAT_QUALITIES = {{8, 4}, {7, 0}, {1, 1}, {5, 2}, {2, 5}};

    private final IDownload mDownload;

    public DownloadCacheInfo(IDownload download) {
        mDownload = download;
    }

    @Override
    public boolean isDownloadFinished(String vid) {
        return mDownload.isDownloadFinished(vid);
    }

    @Override
    public VideoCacheInfo getDownloadInfo(String vid) {
        DownloadInfo download = mDownload.getDownloadInfo(vid);
        if (download == null) {
            return null;
        }
        VideoCacheInfo info = new VideoCacheInfo();
        info.title = download.title;
        info.showid = download.showid;
        info.savePath = download.savePath;
        info.language = download.language;
        info.seconds = download.seconds;
        info.show_videoseq = download.show_videoseq;
        info.ad = download.ad;
        for (int[] fq : FORMAT_QUALITIES) {
            if (fq[0] == download.format) {
                info.quality = fq[1];
            }
        }
        return info;
    }

    @Override
    public VideoCacheInfo getCacheInfo(String videoId) {
        return getDownloadInfo(videoId);
    }

    @Override
    public VideoCacheInfo getCacheInfo(String videoId, int type) {
        return getDownloadInfo(videoId);
    }
}
