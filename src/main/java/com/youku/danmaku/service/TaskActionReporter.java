package com.youku.danmaku.service;

import com.youku.danmaku.dao.CouponState;

/**
 * Reports a viewer's task action (such as sending a danmaku) to the task service, which answers
 * with the reward earned, if any.
 */
public class TaskActionReporter {

    public static void report(long taskId, String action, long time,
            DanmakuRequest.IDanmakuCallback<CouponState> callback) {
        DanmakuRequest.reportTaskAction(String.valueOf(taskId), action, String.valueOf(time), callback);
    }
}
