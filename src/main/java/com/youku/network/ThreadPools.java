package com.youku.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The network library's threads: requests, deliveries, and timeouts.
 */
public class ThreadPools {
    private static final ExecutorService REQUEST = Executors.newFixedThreadPool(4, factory("yk-network-request"));
    private static final ExecutorService DEFAULT = Executors.newCachedThreadPool(factory("yk-network-default"));
    private static final ScheduledExecutorService SCHEDULED = Executors.newSingleThreadScheduledExecutor(factory("yk-network-timeout"));

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    public static ExecutorService getRequestThreadPoolExecutor() {
        return REQUEST;
    }

    public static ExecutorService getDefaultThreadPoolExecutor() {
        return DEFAULT;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return SCHEDULED;
    }
}
