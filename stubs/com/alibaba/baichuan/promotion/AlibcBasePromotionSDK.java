// Stand-in for the Baichuan promotion SDK: reports promotion tasks; there is no promotion server, so a report fails.
package com.alibaba.baichuan.promotion;

import android.app.Application;

public class AlibcBasePromotionSDK {
    public static final int ERR_NO_SERVER = -1;

    public interface AlibcPromotionReportTaskListener {
        void onSuccess();

        void onError(int code, String msg);
    }

    public void reportTask(Application app, String appKey, String taskType, AlibcPromotionReportTaskListener listener) {
        if (listener != null) {
            listener.onError(ERR_NO_SERVER, "promotion server not available");
        }
    }
}
