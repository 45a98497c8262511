package com.youku.playerservice.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the player's work off the main thread (execute) or on it (post).
 */
public class TaskExecutor {
    private static final ExecutorService sBackground = Executors.newCachedThreadPool();
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public void execute(Runnable task) {
        sBackground.execute(task);
    }

    public void post(Runnable task) {
        sMain.post(task);
    }
}
