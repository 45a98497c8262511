// Stand-in for the Alpha startup-task SDK: one named task of a start graph, run once.
package com.tmall.wireless.alpha;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class Task {
    protected String mName;
    protected boolean mIsAsync;
    protected int mFlag;

    final List<Task> mPredecessors = new ArrayList<>();
    private final CountDownLatch mFinished = new CountDownLatch(1);
    private boolean mScheduled;

    public Task(String name, boolean async, int flag) {
        mName = name;
        mIsAsync = async;
        mFlag = flag;
    }

    public abstract void run();

    public String getName() {
        return mName;
    }

    public boolean isAsync() {
        return mIsAsync;
    }

    /** Marks the task scheduled; a task joins one start only. */
    synchronized boolean schedule() {
        if (mScheduled) {
            return false;
        }
        mScheduled = true;
        return true;
    }

    /** Waits for the tasks this one runs after, runs it, and releases the tasks that wait on it. */
    void execute() {
        try {
            for (Task before : mPredecessors) {
                before.awaitFinished();
            }
            run();
        } catch (RuntimeException ex) {
            android.util.Log.e("Alpha", "task " + mName + " failed", ex);
        } finally {
            mFinished.countDown();
        }
    }

    void awaitFinished() {
        try {
            mFinished.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
