package com.youku.player.util;

import com.youku.playerservice.util.TaskExecutor;

/**
 * The player's task runner under the name the UPS preload and request code call: execute runs off
 * the main thread, post and runOnMainThread post to it.
 */
public class RunnableDispatcher extends TaskExecutor {

    public void runOnMainThread(Runnable task) {
        post(task);
    }
}
