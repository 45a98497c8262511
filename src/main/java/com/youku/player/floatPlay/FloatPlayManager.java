package com.youku.player.floatPlay;

import android.media.MediaPlayer;

/**
 * The small floating window that plays on over other screens. It follows the play state that the
 * player tells it; an error or a free-flow stop closes it.
 */
public class FloatPlayManager {

    private static FloatPlayManager sInstance;

    private boolean mShowing;
    private boolean mPaused;

    public static synchronized FloatPlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatPlayManager();
        }
        return sInstance;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void notifyPause() {
        mPaused = true;
    }

    public void notifyPlay() {
        mPaused = false;
    }

    /** The video in the window failed: the window closes. */
    public void onError(MediaPlayer mp, int what, int extra) {
        close();
    }

    /** The carrier's free traffic stopped for the video in the window: the window closes. */
    public void onFreeFlowInterrupted() {
        close();
    }

    /** The carrier's traffic limit is reached: the window closes. */
    public void handleFlowLimit() {
        close();
    }

    private void close() {
        mShowing = false;
        mPaused = false;
    }
}
