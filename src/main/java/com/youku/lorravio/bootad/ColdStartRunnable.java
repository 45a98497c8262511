/*
 * Runs splash-ad startup work for one launch: it initializes the splash config and reloads stored
 * resource download states. Only when splash ads are enabled and the launch is cold does it record
 * the start time and ask the presenter's model to request a cold ad. Fatigue info is refreshed in
 * every case.
 */
package com.youku.lorravio.bootad;

import android.os.SystemClock;

import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.bootad.config.SplashAdConfig;
import com.youku.xadsdk.bootad.control.HotSplashAdState;
import com.youku.lorravio.bootad.download.SplashAdStore;
import com.youku.lorravio.config.AdConfigCenter;

class ColdStartRunnable implements Runnable {
    final BootAdController controller;
    final boolean isColdStart;

    ColdStartRunnable(BootAdController controller, boolean isColdStart) {
        this.controller = controller;
        this.isColdStart = isColdStart;
    }

    @Override
    public void run() {
        SplashAdConfig.getInstance().init();
        SplashAdStore.getInstance().loadRsDownloadInfo();
        boolean coldStartAdEnabled = AdConfigCenter.getInstance().isSplashEnabled();
        AdLog.debug("BootAdController", "initParamAndLoadDataInBackground: coldStartAdEnabled = "
                + coldStartAdEnabled + ", isColdStart = " + isColdStart);
        if (coldStartAdEnabled && isColdStart) {
            // Stamped just before the request, using the monotonic elapsedRealtime clock; the
            // controller's presenter must already be set when this branch runs.
            controller.mColdStartTime = SystemClock.elapsedRealtime();
            controller.mSplashAdPresenter.getModel().requestColdAdIfOnline();
        }
        HotSplashAdState.getInstance().refreshFatigueInfo();
    }
}
