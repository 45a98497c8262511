/*
 * Handles a p2p error by showing the loading state and releasing the player, then posting
 * P2pRetryDelayedRunnable on the player handler to start again 100 ms later.
 */
package com.youku.player.base;

import com.draralor.utils.Logger2;
import com.youku.uplayer.LogTag;

class P2pRetryRunnable implements Runnable {
    final PlayerErrorListener errorListener;

    P2pRetryRunnable(PlayerErrorListener listener) {
        errorListener = listener;
    }

    public void run() {
        Logger2.e(LogTag.TAG_PLAYER, "p2p error, retry");
        if (null != errorListener.basePlayer.mMediaPlayerDelegate.pluginManager) {
            errorListener.basePlayer.mMediaPlayerDelegate.pluginManager.onLoading();
        }
        if (null != errorListener.basePlayer.mMediaPlayerDelegate) {
            errorListener.basePlayer.mMediaPlayerDelegate.release();
            if (null != errorListener.basePlayer.handler) {
                // The delay keeps release and restart apart; without a handler the player stays
                // released and nothing here restarts it.
                errorListener.basePlayer.handler.postDelayed(new P2pRetryDelayedRunnable(this), 100);
            }
        }
    }
}
