/*
 * Waits until the latch reaches zero, then hands the wrapped Runnable to a new RunnableExecutor,
 * so the follow-up work starts only after every expected countDown has happened.
 */
package com.youku.phone.freeflow.unicom;

import com.youku.phone.freeflow.utils.ErrorReporter;
import com.youku.phone.freeflow.utils.RunnableExecutor;

import java.util.concurrent.CountDownLatch;

class RunAfterLatchTask implements Runnable { 
final UnicomFreeFlowManager manager;
final Runnable runnable;
final CountDownLatch countDownLatch;

     
RunAfterLatchTask(final UnicomFreeFlowManager manager, final CountDownLatch countDownLatch, final Runnable runnable) { 
super();
this.manager = manager;
this.runnable = runnable;
this.countDownLatch = countDownLatch;
}

  @Override
  public void run() { 
       try {
           this.countDownLatch.await();
       }catch (Throwable throwable) {
           // An interrupted or failed wait is only reported; execution falls through and the
           // runnable still runs.
           ErrorReporter.reportError(throwable);
       }
       if (this.runnable != null) {
           new RunnableExecutor().execute(this.runnable);
       }
   }
}
