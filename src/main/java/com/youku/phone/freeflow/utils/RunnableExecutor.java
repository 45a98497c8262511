package com.youku.phone.freeflow.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在免流的后台线程池里执行任务，任务抛出的异常上报后吞掉。
 */
public class RunnableExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public void execute(final Runnable runnable) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    ErrorReporter.reportError(t);
                }
            }
        });
    }
}
