/*
 * Converts one video segment by passing the URL at position index of videoUrls, the shared map of
 * converted URLs, the latch and the callback to the manager's transformUrl. That method counts the
 * latch down once per call, so a latch sized to the number of tasks reaches zero after all of them
 * finish.
 */
package com.youku.phone.freeflow.unicom;

import com.youku.phone.freeflow.callback.FreeFlowVideoUrlCallBack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

class SegmentUrlTask implements Runnable {
       final UnicomFreeFlowManager manager;
       final String vid;
       final String quality;
       final String videoName;
       final List videoUrls;
       final int index;
       final Map woVideoUrls;
       final CountDownLatch countDownLatch;
       final FreeFlowVideoUrlCallBack callBack;
  
   SegmentUrlTask(final UnicomFreeFlowManager manager, final String vid, final String quality, final String videoName, final List videoUrls, final int index, final Map woVideoUrls, final CountDownLatch countDownLatch, final FreeFlowVideoUrlCallBack callBack) {
        super();

        this.manager = manager;
        this.vid = vid;
        this.quality = quality;
        this.videoName = videoName;
        this.videoUrls = videoUrls;
        this.index = index;
        this.woVideoUrls = woVideoUrls;
        this.countDownLatch = countDownLatch;
        this.callBack = callBack;
    }
    @Override
    public void run() {
        // index must lie within videoUrls and the element must be a String, otherwise get or the
        // cast throws before transformUrl runs and the latch is never counted down.
        UnicomFreeFlowManager.runTransformUrl(this.manager, vid, quality, videoName, (String) videoUrls.get(index), woVideoUrls, countDownLatch, index, callBack);
    }
}
