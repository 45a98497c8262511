package com.youku.player;

/**
 * Runnable that calls requestUps with the vid and session it was created with.
 */
class GoPlayCacheManager$2 implements Runnable {
    final GoPlayCacheManager this$0;
    final String vid;
    final String sessionId;

    GoPlayCacheManager$2(GoPlayCacheManager this$0, String vid, String sessionId) {
        this.this$0 = this$0;
        this.vid = vid;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        this$0.requestUps(vid, sessionId);
    }
}
