/*
 * Defers a call to requestUps with all of its arguments captured, so the request can be handed off
 * and run later through Runnable.
 */
package com.youku.player2;

/* package */
class UpsRequestRunnable implements Runnable {

    final GoPlayCacheManager manager;
    final String vid;
    final String sessionId;
    final boolean noAdv;
    final boolean noMidAdv;
    final String language;
    final boolean isFromCache;

    UpsRequestRunnable(GoPlayCacheManager manager, String vid, String sessionId, boolean noAdv, boolean noMidAdv, String language, boolean isFromCache) {
        this.manager = manager;
        this.vid = vid;
        this.sessionId = sessionId;
        this.noAdv = noAdv;
        this.noMidAdv = noMidAdv;
        this.language = language;
        this.isFromCache = isFromCache;
    }

    @Override
    public void run() {
        // Calls requestUps with exactly the stored arguments, so each run starts a new request for
        // the same session.
        manager.requestUps(vid, sessionId, noAdv, noMidAdv, language, isFromCache);
    }
}
