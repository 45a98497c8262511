/*
 * Reacts to connectivity broadcasts. Each one marks the free-flow toast as pending. On mobile data
 * it reloads SIM info, marks a refresh as pending and signals FreeFlowRefreshHelp; otherwise it
 * clears free-flow state through FreeFlowUtil.
 */
package com.youku.phone.freeflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.youku.phone.freeflow.utils.CarrierUtil;
import com.youku.phone.freeflow.utils.FreeFlowLog;
import com.youku.phone.freeflow.utils.FreeFlowToast;
import com.youku.phone.freeflow.utils.NetworkUtil2;

/**
 * 网络状态监听
 */
public class FreeFlowNetWorkStateReceiver extends BroadcastReceiver {
    public static boolean networkChangeEnabled = true;

    /**
     * Starts true so the first refresh run initializes the carrier SDKs; FreeFlowRefreshHelp
     * clears it once it has done so.
     */
    public static boolean refreshPending = true;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        FreeFlowLog.debug("NetWorkState", "网络状态发生变化");
        if (intent != null) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                FreeFlowToast.showPending = true;
                if (NetworkUtil2.isMobileDataNetwork()) {
                    handle4GConnected();
                } else {
                    FreeFlowUtil.resetFreeFlowState();
                }
            }
        }
    }

    /**
     * 4G连接处理
     */
    private void handle4GConnected() {
        FreeFlowLog.debug("NetWorkState", "连接上了4G网络");
        CarrierUtil.loadSimInfo();
        // Set before the signal so that the refresh run, about one second later on its own thread,
        // sees it and reinitializes the carrier SDKs even when the app is not on top.
        refreshPending = true;
        FreeFlowRefreshHelp.sendRefreshSignal();
    }

}
