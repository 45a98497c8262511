package com.youku.phone.freeflow.unicom;

import com.youku.phone.freeflow.utils.ErrorReporter;
import com.youku.phone.freeflow.utils.RunnableExecutor;

import java.util.concurrent.CountDownLatch;

/**
 * Waits for the segment latch, then runs runnable through RunnableExecutor.
 */
class UnicomFreeFlowManager$3 implements Runnable { 
final UnicomFreeFlowManager this$0;
final Runnable val$runnable;
final CountDownLatch val$countDownLatch;

     
UnicomFreeFlowManager$3(final UnicomFreeFlowManager this$0, final CountDownLatch cd, final Runnable runnable) { 
super();
this.this$0 = this$0;
this.val$runnable = runnable;
this.val$countDownLatch = cd;
}

  @Override
  public void run() { 
       try {
           this.val$countDownLatch.await();
       }catch (Throwable throwable) {
           // On a thrown await, runnable still runs, possibly before every count-down.
           ErrorReporter.reportError(throwable);
       }
       if (this.val$runnable != null) {
           new RunnableExecutor().execute(this.val$runnable);
       }
   }
}
