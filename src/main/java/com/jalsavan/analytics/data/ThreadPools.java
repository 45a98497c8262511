/*
 * Creates two executors when the class loads; getExecutor hands out the single-thread one, so
 * submitted tasks run one at a time in submission order.
 */
package com.jalsavan.analytics.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static ExecutorService workerPool = Executors.newFixedThreadPool(5);
    private static ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    private ThreadPools() {
    }

    public static ExecutorService getExecutor() {
        return serialExecutor;
    }

}
