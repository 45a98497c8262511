/*
 * Holds process-wide splash-ad state in one instance created when the class loads: the application
 * context, the cold-start flag, the time a cold ad request began and the presenter that receives
 * flag changes. ColdStartRunnable in the same package reads the presenter and writes the start
 * time through package-private fields.
 */
package com.youku.lorravio.bootad;

import android.content.Context;

import com.youku.util.AppHolder;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.bootad.control.SplashAdPresenter;
import com.youku.xadsdk.bootad.interfaces.IBootAdLifeCycleListener;

public class BootAdController {

    private static BootAdController sInstance = new BootAdController();

    private Context mContext;
    SplashAdPresenter mSplashAdPresenter;
    private IBootAdLifeCycleListener mLifeCycleListener;

    private boolean mIsColdStart;
    long mColdStartTime; // 冷屏请求开始时间

    public static BootAdController getInstance() {
        return sInstance;
    }
    private BootAdController() {
        mContext = AppHolder.getApplication().getApplicationContext();
    }

    public IBootAdLifeCycleListener getLifeCycleListener() {
        return mLifeCycleListener;
    }

    public void setIsColdStart(boolean isColdStart) {
        AdLog.debug("BootAdController", "setColdStart: mIsColdStart = " + mIsColdStart + ", isColdStart = " + isColdStart);
        mIsColdStart = isColdStart;
        // The presenter may not be set yet, so the flag is still stored here for isColdStart to
        // report.
        if (mSplashAdPresenter != null) {
            mSplashAdPresenter.setIsColdStart(isColdStart);
        }
    }

    public boolean isColdStart() {
        return mIsColdStart;
    }

    public long getColdStartTime() {
        return mColdStartTime;
    }
}
