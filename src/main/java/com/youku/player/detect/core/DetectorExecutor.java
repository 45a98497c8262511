/*
 * Runs detector work on one shared cached thread pool, either fire-and-forget or with the caller
 * waiting for the result.
 */
package com.youku.player.detect.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DetectorExecutor {
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable command) {
        executor.execute(command);
    }
    
    /**
     * Waits without limit when timeout is -1, otherwise up to timeout milliseconds; a timeout, an
     * interrupt or a task exception gives false, and the task is never cancelled.
     */
    public static boolean runWithTimeout(Runnable command, int timeout) {
        Future<?> future = executor.submit(command);
        try {
            if (-1 == timeout) {
                future.get();
            } else {
                future.get(timeout, TimeUnit.MILLISECONDS);
            }
            return true;
        } catch(Exception e) {
            BaseDetector.logInfo("Task timeout " + e);
        }
        return false;
    }
}
