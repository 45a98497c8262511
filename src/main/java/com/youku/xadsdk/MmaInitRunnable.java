/*
 * Runnable that initializes the MMA tracking library's shared Countly instance with the stored
 * context and a remote config address. Any Throwable is caught and logged, so a failed tracker
 * setup does not propagate to the thread that runs it.
 */
package com.youku.xadsdk;

import android.content.Context;

import cn.com.mma.mobile.tracking.api.Countly;

import com.youku.lorravio.base.util.AdLog;

class MmaInitRunnable implements Runnable {
    final AdSdkInitializer outer;
    final Context context;

    MmaInitRunnable(AdSdkInitializer initializer, Context mContext) {
        outer = initializer;
        context = mContext;
    }

    @Override
    public void run() {
        try {
            AdLog.debug("AdSdkInitializer", "initMma: context = " + context);
            Countly.sharedInstance().init(context, "http://val.atm.example/sdkconfig_android.xml");
        } catch (Throwable throwable) {
            AdLog.error("AdSdkInitializer", "checkMMAInit exception.", throwable);
        }
    }
}
