package com.youku.player.request;

import android.support.v4.app.FragmentActivity;

import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

/**
 * The loader of an online video: its play info (with its ads) comes from the plain UPS request.
 */
public class OnlineCallback extends NormalVideoInfoLoader {

    public OnlineCallback(MediaPlayerDelegate mediaPlayerDelegate, FragmentActivity activity) {
        super(mediaPlayerDelegate, activity);
    }

    @Override
    public void requestVideoInfo(VideoRequest videoRequest, PlayVideoInfo pvi, IVideoInfoCallBack callback) {
        requestVideoInfo(pvi, callback);
    }
}
