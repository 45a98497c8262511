/*
 * Static helpers over free-flow state. resetFreeFlowState turns off network-change handling,
 * clears phoneNumber and cachedPcId, and empties FreeFlowManager's result cache.
 * refreshFreeFlowState re-notifies FreeFlowManager's result listeners. Failures in either
 * FreeFlowManager call are reported, not thrown.
 */
package com.youku.phone.freeflow;

import com.youku.phone.freeflow.mobile.MobileFreeFlowManager;
import com.youku.phone.freeflow.unicom.UnicomFreeFlowManager;
import com.youku.phone.freeflow.utils.ErrorReporter;

/**
 * 免流量管理工具类
 */
public final class FreeFlowUtil {

    public static void resetFreeFlowState() {
        FreeFlowNetWorkStateReceiver.networkChangeEnabled = false;
        UnicomFreeFlowManager.phoneNumber = null;
        MobileFreeFlowManager.cachedPcId = null;
        try {
            FreeFlowManager.getInstance().resultCache.clear();
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }
    }

    public static void refreshFreeFlowState() {
        try {
            FreeFlowManager.getInstance().notifyResultListeners();
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }
    }
}
