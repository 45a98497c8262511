package com.youku.phone.freeflow.unicom;

import com.youku.phone.freeflow.callback.FreeFlowVideoUrlCallBack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Converts one segment: takes the URL at index from videoUrls and hands it to transformUrl.
 * transformUrl counts down the shared latch whatever the outcome.
 */
class UnicomFreeFlowManager$1 implements Runnable {
       final UnicomFreeFlowManager this$0;
       final String val$vid;
       final String val$quality;
       final String val$videoName;
       final List val$videoUrls;
       final int val$index;
       final Map val$woVideoUrls;
       final CountDownLatch val$countDownLatch;
       final FreeFlowVideoUrlCallBack val$callBack;
  
   UnicomFreeFlowManager$1(final UnicomFreeFlowManager this$0, final String vid, final String qual, final String vn, final List videoUrls, final int index, final Map woVideoUrls, final CountDownLatch countDownLatch, final FreeFlowVideoUrlCallBack callBack) {
        super();

        this.this$0 = this$0;
        this.val$vid = vid;
        this.val$quality = qual;
        this.val$videoName = vn;
        this.val$videoUrls = videoUrls;
        this.val$index = index;
        this.val$woVideoUrls = woVideoUrls;
        this.val$countDownLatch = countDownLatch;
        this.val$callBack = callBack;
    }
    @Override
    public void run() {
        // index must be within videoUrls, or get throws before the latch is counted down.
        UnicomFreeFlowManager.runTransformUrl(this.this$0, val$vid, val$quality, val$videoName, (String) val$videoUrls.get(val$index), val$woVideoUrls, val$countDownLatch, val$index, val$callBack);
    }
}
