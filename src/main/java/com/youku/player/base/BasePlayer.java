package com.youku.player.base;

import android.os.Handler;
import android.os.Looper;

import com.youku.player.Track;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.plugin.MediaPlayerDelegate;

/**
 * The error handling of the older player around one MediaPlayerDelegate: its media player's
 * errors go to a PlayerErrorListener, which asks here which errors are retried, which belong to
 * the video before or after the feature, and which count as a failure of the play.
 */
public class BasePlayer {

    public final MediaPlayerDelegate mMediaPlayerDelegate;
    public final IPlayerUiControl mPlayerUiControl;
    public final IPlayerAdControl mPlayerAdControl;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The break of the play was reported (once a play). */
    public boolean hasSentBreakTask;

    public BasePlayer(MediaPlayerDelegate mediaPlayerDelegate) {
        mMediaPlayerDelegate = mediaPlayerDelegate;
        mPlayerUiControl = mediaPlayerDelegate.getPlayerUiControl();
        mPlayerAdControl = mediaPlayerDelegate.getPlayerAdControl();
        if (mediaPlayerDelegate.mediaPlayer != null) {
            mediaPlayerDelegate.mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
        }
    }

    /** The native player lost its connection or timed out reading (1005, 1006, 1008, 1010). */
    boolean isRetryableError(int what) {
        return what == 1005 || what == 1006 || what == 1008 || what == 1010;
    }

    /** The error came while the video before or after the feature played. */
    boolean isPrePostError(int what) {
        return mMediaPlayerDelegate.hasPreVideo() || mMediaPlayerDelegate.afterVideoPlaying;
    }

    /** Errors that are handled on their own and are no failure of the play: -38 (wrong state), 1023 (restart). */
    boolean isSpecialError(int what, int extra) {
        return what == -38 || what == 1023;
    }

    /** The play failed: its view ends as not completed. */
    void reportFailure(int what, int extra) {
        Track.setplayCompleted(false);
        Track.onPlayEnd(mMediaPlayerDelegate.playerContext, mMediaPlayerDelegate.videoInfo);
    }

    /** The video failed before it began: its view begins with the "-996" code, once. */
    void onLoadingFailError() {
        MediaPlayerDelegate d = mMediaPlayerDelegate;
        if (!d.isStartPlay && !d.isSend996 && !d.isSend997 && d.videoInfo != null
                && d.videoInfo.getVid() != null) {
            Track.onVVBegin(d.playerContext, d.videoInfo.getVid(), GoPlayConfig.GUID, d.videoInfo.playType, "-996");
            d.isSend996 = true;
        }
    }

    /** Hands the error to the plugins; it is handled if one of them handled it. */
    boolean dispatchError(IPlayerUiControl playerUiControl, IPlayerAdControl playerAdControl, int what, int extra) {
        return mMediaPlayerDelegate.pluginManager != null && mMediaPlayerDelegate.pluginManager.onError(what, extra);
    }
}
