/*
 * Reissues requestUps for a stored vid and session, with ads allowed, an empty language and no
 * cache flag.
 */
package com.youku.player2;

class UpsRetryRunnable implements Runnable {

    final GoPlayCacheManager manager;
    final String vid;
    final String sessionId;

    UpsRetryRunnable(GoPlayCacheManager manager, String vid, String sessionId) {
        this.manager = manager;
        this.vid = vid;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        manager.requestUps(vid, sessionId, false, false, "", false);
    }
}
