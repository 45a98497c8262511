package com.yunos.tvhelper.ui.bridge.projtip;

/**
 * When the player shows its casting tip (the TV devices found beside the casting button): once
 * per run of the app, at the first player that asks.
 */
public class ProjTipUtil {

    private static boolean sNotified = false;

    public static synchronized boolean isNeedNotifyTips() {
        if (sNotified) {
            return false;
        }
        sNotified = true;
        return true;
    }
}
