/*
 * Second step of the p2p retry: after the player has been released, it restarts playback through
 * the shared media player delegate.
 */
package com.youku.player.base;

import com.youku.player.floatPlay.FloatPlayManager;

class P2pRetryDelayedRunnable implements Runnable {
    final P2pRetryRunnable retryRunnable;

    P2pRetryDelayedRunnable(P2pRetryRunnable retryRunnable) {
        this.retryRunnable = retryRunnable;
    }

    public void run() {
        // Restart when the UI is not paused, or when it is paused but the float window is showing
        // and float playback is active.
        if ((!retryRunnable.errorListener.basePlayer.mPlayerUiControl.isOnPause()
                || FloatPlayManager.getInstance().isShowing() && retryRunnable.errorListener.basePlayer.mMediaPlayerDelegate.isFloatPlaying())
                && null != retryRunnable.errorListener.basePlayer.mMediaPlayerDelegate) {
            retryRunnable.errorListener.basePlayer.mMediaPlayerDelegate.start();
        }
    }
}
