/*
 * Base for a cancellable video request: subclasses implement start and check isCanceled to stop
 * reporting results once cancel is called, and nothing here clears the flag.
 */
package com.youku.player.request;

import com.youku.player.module.PlayVideoInfo;

public abstract class VideoRequest {

    private boolean mCanceled = false;

    private PlayVideoInfo videoInfo;

    public VideoRequest(PlayVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public PlayVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public abstract void start(PlayVideoInfo showVideoThumb,OnRequestDoneListener listener);

}
