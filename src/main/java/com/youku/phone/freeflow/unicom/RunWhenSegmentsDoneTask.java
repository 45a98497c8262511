/*
 * Blocks the running thread until the latch reaches zero and then submits the wrapped Runnable
 * through a new RunnableExecutor; with a null runnable the task only waits.
 */
package com.youku.phone.freeflow.unicom;

import com.youku.phone.freeflow.utils.ErrorReporter;
import com.youku.phone.freeflow.utils.RunnableExecutor;

import java.util.concurrent.CountDownLatch;

class RunWhenSegmentsDoneTask implements Runnable {
    final UnicomFreeFlowManager manager;
    final CountDownLatch countDownLatch;
    final Runnable runnable;

    
    RunWhenSegmentsDoneTask(final UnicomFreeFlowManager manager, final CountDownLatch countDownLatch, final Runnable runnable) {
        super();

        this.manager = manager;
        this.runnable = runnable;
        this.countDownLatch = countDownLatch;
    }
    
    @Override
    public void run() {
        try {
            this.countDownLatch.await();
        }
        catch (Throwable throwable) {
            // A failed wait does not stop the task: the error is reported and the runnable is
            // submitted anyway, possibly before every count has arrived.
            ErrorReporter.reportError(throwable);
        }
        if (this.runnable != null) {
            new RunnableExecutor().execute(this.runnable);
        }
    }
}
