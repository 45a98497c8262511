/*
 * A Runnable that runs a preload UPS request for one video and session on whichever thread or
 * executor runs it.
 */
package com.youku.player;

class RequestUpsTask implements Runnable {
    final GoPlayCacheManager manager;
    final String vid;
    final String sessionId;

    RequestUpsTask(GoPlayCacheManager manager, String vid, String sessionId) {
        this.manager = manager;
        this.vid = vid;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        manager.requestUps(vid, sessionId);
    }
}
