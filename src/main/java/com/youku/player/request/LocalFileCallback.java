package com.youku.player.request;

import android.support.v4.app.FragmentActivity;

import com.youku.player.goplay.IGetAdvCallBack;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

import java.io.File;

/**
 * The loader of a file of the user's own: the id is the file's path, which plays as it is, named by
 * the file; such a file has no ads.
 */
public class LocalFileCallback extends BaseVideoRequest {

    public LocalFileCallback(MediaPlayerDelegate mediaPlayerDelegate, FragmentActivity activity) {
        super(mediaPlayerDelegate, activity);
    }

    @Override
    public void requestVideoInfo(VideoRequest videoRequest, PlayVideoInfo pvi, IVideoInfoCallBack callback) {
        VideoUrlInfo info = new VideoUrlInfo();
        info.setVid(pvi.vid);
        info.setid(pvi.vid);
        info.setTitle(new File(pvi.vid).getName());
        info.setUrl(pvi.vid);
        info.cachePath = pvi.vid;
        info.setPlayType("local");
        info.setCached(true);
        info.setProgress(pvi.point);
        callback.onSuccess(info);
    }

    @Override
    public void requestAdv(VideoRequest videoRequest, PlayVideoInfo pvi, VideoUrlInfo videoUrlInfo, IGetAdvCallBack callBack) {
        callBack.onFailed(new VideoInfoError());
    }
}
