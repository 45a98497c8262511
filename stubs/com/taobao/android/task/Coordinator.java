// Stand-in for the task coordinator SDK: runs tasks on a background pool, now or after a delay.
package com.taobao.android.task;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Coordinator {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        private int mCount;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "coordinator-" + (++mCount));
            thread.setDaemon(true);
            return thread;
        }
    });

    /** A task with a name, for the logs. */
    public abstract static class TaggedRunnable implements Runnable {
        protected final String tag;

        public TaggedRunnable(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return getClass().getName() + "@" + tag;
        }
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(guard(task));
    }

    public static void postTask(Runnable task, int delayMillis) {
        EXECUTOR.schedule(guard(task), Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    private static Runnable guard(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException ex) {
                    Log.e("Coordinator", "task " + task + " failed", ex);
                }
            }
        };
    }
}
