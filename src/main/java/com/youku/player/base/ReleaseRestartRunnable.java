/*
 * Marks the current video info with isEncyptError, releases the player and starts it again unless
 * the UI is paused; unlike RestartPlayRunnable it does the release itself before starting.
 */
package com.youku.player.base;

class ReleaseRestartRunnable implements Runnable {
    final PlayerErrorListener errorListener;

    ReleaseRestartRunnable(PlayerErrorListener listener) {
        errorListener = listener;
    }

    public void run() {
        if (null != errorListener.basePlayer.mMediaPlayerDelegate && null != errorListener.basePlayer.mMediaPlayerDelegate.videoInfo) {
            errorListener.basePlayer.mMediaPlayerDelegate.videoInfo.isEncyptError = true;
        }
        errorListener.basePlayer.mMediaPlayerDelegate.release();
        if (!errorListener.basePlayer.mPlayerUiControl.isOnPause()) {
            errorListener.basePlayer.mMediaPlayerDelegate.start();
        }
    }
}
