/*
 * Shows a full-screen dialog over the given activity that cannot be cancelled, and hosts an image
 * or video splash ad renderer inside it. show() builds and displays the dialog, then starts a
 * renderer at once if ad info was passed in. Otherwise updateAdInfo() starts one later, but only
 * while the dialog is still showing and no ad has been set. dismiss() stops the renderer, closes
 * the dialog, turns the AppContextHolder flag that show() cleared back on, and records the display
 * time and a launch report. Window setup also adds device-specific notch flags through reflection
 * and carries on quietly when those APIs are absent.
 */
package com.youku.lorravio.bootad.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.analytics.utils.SystemProperties;
import com.taobao.onlinemonitor.OnLineMonitorApp;
import com.lorravio.base.model.ad.AdvInfo;
import com.zalmefen.AppContextHolder;
import com.youku.pad.R;
import com.youku.xadsdk.AdSdkInitializer;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.bootad.BootAdController;
import com.youku.lorravio.bootad.SplashAdUtils;

import java.lang.reflect.Method;

public class SplashAdDialog {

    private BaseAdRenderer mAdRenderer;
    private IRenderCallback mRenderCallback;
    private AdvInfo mAdvInfo;
    private Activity mActivity;
    private Dialog mDialog;
    /**
     * Wall-clock time taken in the constructor, which dismiss() uses for the elapsed ad time, so
     * the measured span starts at construction and not at show().
     */
    private long mShowStartTime = 0;
    /**
     * Read from BootAdController when the object is created, and handed to every renderer and to
     * the error callback.
     */
    private boolean mIsColdStart = BootAdController.getInstance().isColdStart();

    public SplashAdDialog(@NonNull IRenderCallback callback, @NonNull Activity activity,
                          AdvInfo advInfo, boolean isColdStart) {
        mAdvInfo = advInfo;
        mRenderCallback = callback;
        mActivity = activity;
        AdLog.debug("SplashAdDialog",
                "Constructor: coldStart = " + isColdStart + ", this = " + this);
        mShowStartTime = System.currentTimeMillis();
    }

    public void show() {
        // Stays cleared for the dialog's lifetime and only dismiss() sets it back to true, so
        // every show() needs a matching dismiss().
        AppContextHolder.getInstance().enabled = false;

        mDialog = new Dialog(mActivity, R.style.WelcomeContentOverlay);
        mDialog.setContentView(R.layout.lorravio_layout_dialog_splash_ad);
        // Lets the content lay out behind the system bars, and applyNotchWindow then adds
        // device-specific window flags.
        mDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        applyNotchWindow(mDialog.getWindow());
        // Neither the back key nor a tap outside closes the dialog, so only dismiss() removes it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        AdLog.error("SplashAdDialog",
                "createAdDialog: dialog = " + mDialog + ", cold start = " + mIsColdStart + ", activity = " + mActivity);
        mDialog.show();

        // With no ad yet, the dialog stays empty until updateAdInfo() supplies one.
        if (mAdvInfo != null) {
            createAdRenderer(mAdvInfo);
        }
    }

    public void updateAdInfo(@NonNull AdvInfo advInfo) {
        AdLog.debug("SplashAdDialog",
                "updateAdInfo: advInfo = " + advInfo + ", mAdvInfo = " + mAdvInfo);
        // Only the first ad is accepted, so once mAdvInfo is set, or after the dialog has gone,
        // later calls are ignored and no second renderer is created.
        if (mAdvInfo == null && advInfo != null && isShowing()) {
            mAdvInfo = advInfo;
            createAdRenderer(mAdvInfo);
        }
    }

    public void dismiss() {
        AdLog.debug("SplashAdDialog", "dismiss: mAdDialog = " + mDialog);
        // Exceptions from stopping the renderer or dismissing the window are logged and swallowed,
        // so the flag reset and the reporting below still run.
        try {
            if (mAdRenderer != null) {
                mAdRenderer.stop();
                mAdRenderer = null;
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception ex) {
            AdLog.error("SplashAdDialog", "Destroy AD exception: dialog = " + mDialog, ex);
        }
        mActivity = null;
        AppContextHolder.getInstance().enabled = true;
        // Example: constructed at 1000 ms and dismissed at 4500 ms wall-clock gives
        // sAdvertisementTime 3500.
        if (mShowStartTime > 0) {
            OnLineMonitorApp.sAdvertisementTime = (int) (System.currentTimeMillis() - mShowStartTime);
        }
        if (mAdvInfo != null) {
            // The launch duration is measured on the elapsed-realtime clock from the ad SDK's
            // recorded init time, and it is reported only when an ad was set.
            SplashAdUtils.reportLaunch(SystemClock.elapsedRealtime() - AdSdkInitializer.getInstance().getInitTime(), mAdvInfo);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Chooses the renderer by the exact RST string "img" or "video". Any other value, null
     * included, leaves mAdRenderer unset and reports ERROR_RS_NOT_SUPPORTED to the callback.
     * show() must have run first, because the container view is looked up in mDialog.
     */
    private void createAdRenderer(@NonNull AdvInfo advInfo) {
        ViewGroup adDialogView = (ViewGroup) mDialog.findViewById(R.id.splash_ad_dialog_view);
        if (TextUtils.equals(advInfo.RST, "img")) {
            mAdRenderer = new WelcomeImageAdRenderer(mRenderCallback, mActivity, adDialogView, advInfo, mIsColdStart);
            AdLog.debug("SplashAdDialog", "createAdRender image.");
        } else if (TextUtils.equals(advInfo.RST, "video")) {
            mAdRenderer = new WelcomeVideoAdRenderer(mRenderCallback, mActivity, adDialogView, advInfo, mIsColdStart);
            AdLog.debug("SplashAdDialog", "createAdRender video.");
        } else {
            AdLog.debug("SplashAdDialog", "createAdRender unknown RST.");
            mRenderCallback.onAdShowError(mIsColdStart, advInfo, BaseAdRenderer.ERROR_RS_NOT_SUPPORTED);
        }
        if (mAdRenderer != null) {
            mAdRenderer.start();
        }
    }

    /**
     * The two vendor checks run in a fixed order, and the second is tried only when the first
     * returns false, so at most one set of flags is applied.
     */
    private void applyNotchWindow(@NonNull Window window) {
        if (isXiaomiNotchDevice()) {
            setXiaomiExtraFlags(window);
        } else if (isHuaweiNotchDevice()) {
            setHuaweiFullScreen(window);
        }
    }

    private boolean isXiaomiNotchDevice() {
        String brand = Build.BRAND.toLowerCase();
        // The system property defaults to "0", so a device without it counts as having no notch,
        // and the lowercased brand must also contain the expected name.
        boolean isNotch = SystemProperties.get("ro.miui.notch", "0").equals("1");
        AdLog.debug("SplashAdDialog",
                "isXiaomiNotchDevice: brand = " + brand + ", isNotch = " + isNotch);
        if (isNotch && !TextUtils.isEmpty(brand) && brand.contains("xiaomi")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isHuaweiNotchDevice() {
        boolean isNotch = false;
        try {
            // The utility class is loaded through the activity's class loader, and on devices
            // without it the exception is logged and isNotch stays false; this needs mActivity,
            // which dismiss() clears.
            ClassLoader cl = mActivity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is invoked with the class object as its receiver, which is accepted for a
            // static method.
            isNotch = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            AdLog.error("SplashAdDialog", "isHuaweiNotchDevice Exception", e);
        }
        AdLog.debug("SplashAdDialog",
                "isHuaweiNotchDevice: brand = " + Build.BRAND + ", isNotch = " + isNotch);
        return isNotch;
    }

    private void setXiaomiExtraFlags(@NonNull Window window) {
        try {
            // Window.addExtraFlags is not public API, so it is reached by reflection, and if it is
            // missing the failure is logged at debug level and the window is left as it is.
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(window, 0x00000200 | 0x00000100);
        } catch (Exception e) {
            AdLog.debug("SplashAdDialog", "addExtraFlags not found.", e);
        }
    }

    private void setHuaweiFullScreen(@NonNull Window window) {
        // A missing class, constructor or method lands in the catch and leaves the window's
        // attributes unchanged.
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Class cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object layoutParamsExObj = cls.getConstructor(WindowManager.LayoutParams.class).newInstance(lp);
            Method addHuaweiFlags = cls.getMethod("addHwFlags", int.class);
            addHuaweiFlags.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
            AdLog.debug("SplashAdDialog", "setFullScreenWindowHuawei exception.", e);
        }
    }
}
