package com.youku.player.request;

import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.apiservice.ICacheInfo;
import com.youku.player.goplay.IGetAdvCallBack;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

/**
 * The loader of a downloaded video: its info comes from the download (title, show, length,
 * quality, the m3u8 in its folder), its ads from the ads kept with it.
 */
public class LocalDownloadCallback extends BaseVideoRequest {

    public LocalDownloadCallback(MediaPlayerDelegate mediaPlayerDelegate, FragmentActivity activity) {
        super(mediaPlayerDelegate, activity);
    }

    private VideoCacheInfo getDownload(String vid) {
        ICacheInfo cacheInfo = mMediaPlayerDelegate == null ? null : mMediaPlayerDelegate.cacheInfo;
        return cacheInfo == null ? null : cacheInfo.getDownloadInfo(vid);
    }

    @Override
    public void requestVideoInfo(VideoRequest videoRequest, PlayVideoInfo pvi, IVideoInfoCallBack callback) {
        VideoCacheInfo download = getDownload(pvi.vid);
        if (download == null) {
            VideoInfoError error = new VideoInfoError();
            error.setErrorMsg("no download of " + pvi.vid);
            callback.onFailed(error);
            return;
        }
        VideoUrlInfo info = new VideoUrlInfo();
        info.setVid(pvi.vid);
        info.setid(pvi.vid);
        info.setTitle(download.title);
        info.setShowId(download.showid);
        info.setShow_videoseq(download.show_videoseq);
        info.setDurationSecs(download.seconds);
        info.setProgress(pvi.point);
        info.setPlayType("local");
        info.setCached(true);
        info.cachePath = download.savePath + "youku.m3u8";
        info.isLocalWaterMark = download.isHaveWaterMark;
        info.setCurrentVideoQuality(download.quality);
        info.mCacheVideoQuality = download.quality;
        info.mCacheVideoLanguage = download.language;
        info.advance_cache = download.advance_cache;
        callback.onSuccess(info);
    }

    @Override
    public void requestAdv(VideoRequest videoRequest, PlayVideoInfo pvi, VideoUrlInfo videoUrlInfo, IGetAdvCallBack callBack) {
        VideoCacheInfo download = getDownload(pvi.vid);
        if (download == null || download.ad == null) {
            callBack.onFailed(new VideoInfoError());
            return;
        }
        callBack.onSuccess(JSON.parseObject(download.ad.toString(), VideoAdvInfo.class));
    }
}
