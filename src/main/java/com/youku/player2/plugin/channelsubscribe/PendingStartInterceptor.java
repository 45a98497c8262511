/*
 * Holds back a player start when the current video needs a channel subscription, posting the
 * pending-start event in its place, and releases the start later through continuePlay; other
 * starts pass straight through.
 */
package com.youku.player2.plugin.channelsubscribe;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Interceptor;
import com.youku.playerservice.Player;

public class PendingStartInterceptor implements Interceptor<Void> {

    private Player mPlayer;
    private final PlayerContext mPlayerContext;
    private Chain chain;

    public PendingStartInterceptor(PlayerContext playerContext) {
        mPlayer = playerContext.getPlayer();
        mPlayerContext = playerContext;
    }

    @Override
    public void intercept(Chain<Void> chain) {
        // The chain is kept only while a start is held; the pass-through branch clears it so that
        // continuePlay falls back to mPlayer.start().
        this.chain = chain;

        if (mPlayer.getVideoInfo() != null && PlayerSupport.getVideoInfoFromBus(mPlayerContext).isZpdSubscribe()) {
            mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_zpd_pending_start"));
        } else {
            this.chain = null;
            chain.proceed();
        }
    }

    public void continuePlay() {
        if (chain != null) {
            chain.proceed();
            // Cleared after proceeding, so a second call starts the player rather than proceeding
            // the same chain twice.
            chain = null;
        } else {
            mPlayer.start();
        }
    }
}
