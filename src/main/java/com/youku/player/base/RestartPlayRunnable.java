/*
 * Runs on the player handler after the 1023 error path has released the player, restarting
 * playback unless the UI is paused or the delegate is gone.
 */
package com.youku.player.base;

class RestartPlayRunnable implements Runnable {
    final PlayerErrorListener errorListener;

    RestartPlayRunnable(PlayerErrorListener listener) {
        errorListener = listener;
    }

    public void run() {
        if (!errorListener.basePlayer.mPlayerUiControl.isOnPause() && null != errorListener.basePlayer.mMediaPlayerDelegate) {
            errorListener.basePlayer.mMediaPlayerDelegate.start();
        }
    }
}
