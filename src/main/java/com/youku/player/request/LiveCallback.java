package com.youku.player.request;

import android.support.v4.app.FragmentActivity;

import com.youku.player.goplay.IGetAdvCallBack;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

/**
 * The loader of a live stream: its play info comes from the UPS request and plays as HLS; a live
 * stream has no ads.
 */
public class LiveCallback extends NormalVideoInfoLoader {

    public LiveCallback(MediaPlayerDelegate mediaPlayerDelegate, FragmentActivity activity) {
        super(mediaPlayerDelegate, activity);
    }

    @Override
    public void requestVideoInfo(VideoRequest videoRequest, PlayVideoInfo pvi, final IVideoInfoCallBack callback) {
        requestVideoInfo(pvi, new IVideoInfoCallBack() {
            @Override
            public void onSuccess(VideoUrlInfo videoUrlInfo) {
                videoUrlInfo.isHLS = true;
                callback.onSuccess(videoUrlInfo);
            }

            @Override
            public void onFailed(VideoInfoError error) {
                callback.onFailed(error);
            }
        });
    }

    @Override
    public void requestAdv(VideoRequest videoRequest, PlayVideoInfo videoInfo, VideoUrlInfo videoUrlInfo, IGetAdvCallBack callBack) {
        callBack.onFailed(new VideoInfoError());
    }
}
