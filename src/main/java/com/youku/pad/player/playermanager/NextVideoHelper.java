/*
 * Works out which video follows the one PlayerManager reports as current. With a connection it
 * finds the current vid in DetailCache's series list and takes the entry after it. Offline it asks
 * DownloadManager for the next download after that vid. The title lookup always uses the series
 * list, whatever the connection state. The singleton keeps no state, so every call reads the
 * shared caches afresh.
 */
package com.youku.pad.player.playermanager;

import android.text.TextUtils;

import com.youku.pad.planet.utils.CollectionUtils;
import com.youku.pad.player.detail.DetailCache;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.util.YoukuUtil;

import java.util.List;

/**
 * @desc 下一个播放视频help类
 */

public class NextVideoHelper {

    private static NextVideoHelper sInstance;

    static {
        sInstance = new NextVideoHelper();
    }

    private NextVideoHelper(){

    }

    public static NextVideoHelper getInstance() {
        return sInstance;
    }

    /**
     * 下一个视频是否存在
     */
    public boolean hasNextVideo() {
        // Example: series [a, b, c] and current vid b gives a match at i = 1, and 1 < 2, so a next
        // video exists. For vid c, i = 2 fails the test. A vid not in the list never matches, and
        // the result stays false.
        boolean isHasNext = false;
        if (YoukuUtil.hasInternet()) {
            if (!CollectionUtils.isEmpty(DetailCache.mSeriesVideoDataInfo.seriesVideos)) {
                List<SeriesVideo> videos = DetailCache.mSeriesVideoDataInfo.seriesVideos;
                String vid = PlayerManager.getInstance().getVid();
                for (int i = 0; i < videos.size(); i++) {
                    SeriesVideo seriesVideo = videos.get(i);
                    // The current vid must be non-null here, since equals is called on it. The
                    // break stops at the first match, so if the same id appears twice, the earlier
                    // entry decides.
                    if(vid.equals(seriesVideo.videoId)){
                        if(i<videos.size()-1){
                            isHasNext = true;
                        }
                        break;
                    }
                }
            }
        } else {
            String vid = PlayerManager.getInstance().getVid();
            DownloadInfo downloadInfo = DownloadManager.getInstance().getNextDownloadInfo(vid);
            // An offline next download only counts if it carries a non-empty video id.
            if(downloadInfo!=null && !TextUtils.isEmpty(downloadInfo.videoid)) {
                isHasNext = true;
            }
        }
        return isHasNext;
    }

    /**
     * 获取下一个视频vid
     */
    public String getNextVideoId() {
        String nextVideoId = "";
        if(YoukuUtil.hasInternet()) {
            if (!CollectionUtils.isEmpty(DetailCache.mSeriesVideoDataInfo.seriesVideos)) {
                List<SeriesVideo> videos = DetailCache.mSeriesVideoDataInfo.seriesVideos;
                String vid = PlayerManager.getInstance().getVid();
                for (int i = 0; i < videos.size(); i++) {
                    SeriesVideo seriesVideo = videos.get(i);
                    if(vid.equals(seriesVideo.videoId)){
                        if(i<videos.size()-1){
                            // Example: series [a, b, c] with current vid a returns b. When the
                            // current vid is last or absent, the empty string set above is
                            // returned.
                            nextVideoId = videos.get(i+1).videoId;
                        }
                        break;
                    }
                }
            }
        } else {
            String vid = PlayerManager.getInstance().getVid();
            DownloadInfo downloadInfo = DownloadManager.getInstance().getNextDownloadInfo(vid);
            if (downloadInfo != null) {
                // Returns the download's videoid as it is, without the emptiness check
                // hasNextVideo applies, so the two can disagree for a download that has no id.
                nextVideoId = downloadInfo.videoid;
            }
        }
        return nextVideoId;
    }

    /**
     * 获取下一个视频标题
     */
    public String getNextVideoTitle() {
        String nextVideoId = "";
        // There is no connectivity branch here, so offline the title comes from the series list,
        // even though the id came from downloads. Its result can then belong to a different video
        // than getNextVideoId returns.
        if (!CollectionUtils.isEmpty(DetailCache.mSeriesVideoDataInfo.seriesVideos)) {
            List<SeriesVideo> videos = DetailCache.mSeriesVideoDataInfo.seriesVideos;
            String vid = PlayerManager.getInstance().getVid();
            for (int i = 0; i < videos.size(); i++) {
                SeriesVideo seriesVideo = videos.get(i);
                if(vid.equals(seriesVideo.videoId)){
                    if(i<videos.size()-1){
                        nextVideoId = videos.get(i+1).title;
                    }
                    break;
                }
            }
        }
        return nextVideoId;
    }
}
