/*
 * Runs a two-step request through a BaseVideoRequest loader: first the video info, then the ad
 * info, and hands both to the listener. The cancel flag inherited from VideoRequest is checked
 * once the video info arrives and again before the listener is called, so a request cancelled in
 * between reports nothing. A failed ad request still completes, with a null ad; a failed
 * video-info request leads to no listener call from this class.
 */
package com.youku.player.request;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.ad.AdManager;
import com.youku.player.goplay.IGetAdvCallBack;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.upsplayer.stat.PlayResult;

public class VideoInfoRequest2 extends VideoRequest {

    private BaseVideoRequest loader;

    public VideoInfoRequest2(PlayVideoInfo videoInfo, BaseVideoRequest loader) {
        super(videoInfo);
        this.loader = loader;
    }

    @Override
    public void start(final PlayVideoInfo playInfo,final OnRequestDoneListener listener) {
        loader.requestVideoInfo(this,playInfo, new IVideoInfoCallBack() {

            @Override
            public void onStat(PlayResult result) {
            }


            @Override
            public void onFailed(VideoInfoError error) {
            }

            @Override
            public void onSuccess(final VideoUrlInfo videoUrlInfo) {
                if (isCanceled()) {
                    return;
                } else {

                    // no ads when playing them is not allowed for this video
                    if (videoUrlInfo != null && !playInfo.noAdv && !AdManager.getInstance().canPlayAd(videoUrlInfo.getVid(), videoUrlInfo, loader.mMediaPlayerDelegate.getTrack())) {
                        // The flag is written into the caller's PlayVideoInfo, which is the object
                        // then passed on to requestAdv.
                        playInfo.noAdv = true;
                    }

                    loader.requestAdv(VideoInfoRequest2.this,playInfo,videoUrlInfo, new IGetAdvCallBack() {

                        @Override
                        public void onSuccess(VideoAdvInfo videoAdvInfo) {
                            notifyDone(listener,videoUrlInfo,videoAdvInfo);
                        }

                        @Override
                        public void onFailed(VideoInfoError error) {
                            notifyDone(listener,videoUrlInfo,null);
                        }
                    });
                }
            }
        });
    }


    /**
     * Final cancel check; the listener gets the video info together with the ad info, or null for
     * the ad when that request failed.
     */
    private void notifyDone(OnRequestDoneListener listener,VideoUrlInfo videoInfo,VideoAdvInfo videoAdvInfo)
    {
        if(!isCanceled())
        {
            listener.onRequestDone(videoInfo,videoAdvInfo);
        }
    }
}
