// Stand-in for the Alpha startup-task SDK: a start project built by e.b, running its tasks in dependency order.
package com.tmall.wireless.alpha;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class e {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int mCount;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "alpha-task-" + (++mCount));
            thread.setDaemon(true);
            return thread;
        }
    });

    private final List<Task> mTasks;

    e(List<Task> tasks) {
        mTasks = tasks;
    }

    /** Same as start(true). */
    public void start() {
        start(true);
    }

    /**
     * Runs the tasks after the ones they depend on. With allowAsync, async tasks go to a background
     * executor; the others, and every task when allowAsync is false, run on the calling thread.
     */
    public void start(boolean allowAsync) {
        for (final Task task : sorted()) {
            if (!task.schedule()) {
                continue;
            }
            if (allowAsync && task.isAsync()) {
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        task.execute();
                    }
                });
            } else {
                task.execute();
            }
        }
    }

    /** Tasks in an order where each comes after the tasks it depends on. */
    private List<Task> sorted() {
        Set<Task> done = new LinkedHashSet<>();
        for (Task task : mTasks) {
            visit(task, done, new LinkedHashSet<Task>());
        }
        return new ArrayList<>(done);
    }

    private void visit(Task task, Set<Task> done, Set<Task> path) {
        if (done.contains(task)) {
            return;
        }
        if (!path.add(task)) {
            throw new IllegalStateException("task cycle at " + task.getName());
        }
        for (Task before : task.mPredecessors) {
            visit(before, done, path);
        }
        path.remove(task);
        done.add(task);
    }

    /** Collects the tasks of a start project. */
    public static class b {
        private final List<Task> mTasks = new ArrayList<>();
        private Task mLast;

        /** Adds a task; d(...) on the result makes it run after another. */
        public b c(Task task) {
            if (task != null && !mTasks.contains(task)) {
                mTasks.add(task);
            }
            mLast = task;
            return this;
        }

        /** The task added last runs after the given one. */
        public b d(Task before) {
            if (mLast != null && before != null && !mLast.mPredecessors.contains(before)) {
                mLast.mPredecessors.add(before);
                if (!mTasks.contains(before)) {
                    mTasks.add(before);
                }
            }
            return this;
        }

        public e kD() {
            return new e(new ArrayList<>(mTasks));
        }
    }
}
