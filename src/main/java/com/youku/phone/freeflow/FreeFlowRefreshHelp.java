/*
 * Runs carrier SDK refreshes on a dedicated HandlerThread. The eagerly built singleton schedules
 * its first run ten minutes out. Every run clears pending messages and, when on mobile data with a
 * refresh pending or the app on top, initializes the carrier SDKs. It then schedules the next run
 * ten minutes later. sendRefreshSignal adds an earlier run, after a given delay or after one
 * second.
 */
package com.youku.phone.freeflow;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.youku.phone.freeflow.utils.ActivityUtil;
import com.youku.phone.freeflow.utils.CarrierUtil;
import com.youku.phone.freeflow.utils.NetworkUtil2;

/**
 * 刷新请求管理类<br/>
 * 刷新请求间隔为：10分钟<br/>
 * 刷新请求最小间隔为：1秒<br/>
 * 记录刷新的次数
 */
public class FreeFlowRefreshHelp implements Handler.Callback {
    private static final int WORK_MESSAGE_ID = 1222;
    /**
     * 600,000 ms between automatic runs.
     */
    public static long AUTO_REFRESH_INTERVAL = 10 * 60 * 1000;
    public static long MIN_REFRESH_INTERVAL = 1000;
    public static int REFRESH_COUNT = 0;
    private static FreeFlowRefreshHelp INSTANCE = new FreeFlowRefreshHelp();

    private Handler workHandler;

    /**
     * 单例私有构造器
     */
    private FreeFlowRefreshHelp() {
        HandlerThread handlerThread = new HandlerThread("FreeFlowRefreshHelp");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper(), this);
        workHandler.sendEmptyMessageDelayed(WORK_MESSAGE_ID, AUTO_REFRESH_INTERVAL);
    }

    /**
     * 发送刷新信号
     *
     * @param delay 可选参数，延迟触发时间
     */
    public static void sendRefreshSignal(long... delay) {
        // Only the first delay value is used; any extra values are ignored.
        if (delay != null && delay.length > 0) {
            INSTANCE.workHandler.sendEmptyMessageDelayed(WORK_MESSAGE_ID, delay[0]);
            return;
        }
        // A signal without a delay queues a run 1 second later. handleMessage clears all pending ones, so a
        // burst of signals leads to a single run.
        INSTANCE.workHandler.sendEmptyMessageDelayed(WORK_MESSAGE_ID, MIN_REFRESH_INTERVAL);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Removing messages first collapses queued signals and the standing periodic message, so
        // only the message posted below stays pending.
        workHandler.removeMessages(WORK_MESSAGE_ID);
        if (NetworkUtil2.isMobileDataNetwork()) {
            if (FreeFlowNetWorkStateReceiver.refreshPending || ActivityUtil.isAppOnTop()) {
                FreeFlowNetWorkStateReceiver.refreshPending = false;
                CarrierUtil.initCarrierSdks();
            }
        }
        // Rescheduling on every run keeps the cycle going; a signal handled at minute 3 moves the
        // next automatic run to minute 13.
        workHandler.sendEmptyMessageDelayed(WORK_MESSAGE_ID, AUTO_REFRESH_INTERVAL);

        //每处理一次刷新信号，刷新次数就加1
        REFRESH_COUNT++;
        // Returning false lets the Handler fall through to its own handleMessage, which this plain
        // Handler leaves empty.
        return false;

    }
}
