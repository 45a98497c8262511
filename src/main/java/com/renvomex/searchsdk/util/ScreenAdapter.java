/*
 * Switches the density values of display metrics between the device's own values and a computed
 * density for tablet layouts. init stores the application context and snapshots the original
 * density, densityDpi and scaledDensity, and it must run before applyMetrics, which relies on
 * mContext. applyMetrics computes the pad values once, then writes either set into both the given
 * context's metrics and the shared screenMetrics object. The pad density makes the screen width
 * equal 900 dp on devices judged to be tablets and 680 dp otherwise, keeping the system font-scale
 * ratio.
 */
package com.renvomex.searchsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class ScreenAdapter {
    private static DisplayMetrics originalMetrics = new DisplayMetrics();
    private static DisplayMetrics padMetrics = new DisplayMetrics();
    static Context mContext;
    /**
     * Keeps the object returned by getDisplayMetrics; applyMetrics later writes into this same
     * object.
     */
    static DisplayMetrics screenMetrics;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        snapshotMetrics();
    }

    private static void snapshotMetrics() {
        if (screenMetrics == null) {
            screenMetrics = mContext.getResources().getDisplayMetrics();
        }

        originalMetrics.density = screenMetrics.density;
        originalMetrics.densityDpi = screenMetrics.densityDpi;
        originalMetrics.scaledDensity = screenMetrics.scaledDensity;
    }

    /**
     * True unless the context's class simple name is exactly MainActivity3.
     */
    public static boolean isNotMainActivity(Context context) {
        return !context.getClass().getSimpleName().equals("MainActivity3");
    }

    private static void computePadMetrics(Context context) {

        // 单位像素密度。例如，对于240x400分辨率的屏幕来说，这个值为0.75，对于320x480分辨率的屏幕来说，这个值为1.0，而对于480x800分辨率的屏幕来说，这个值为1.5。
        // 这个值可以被乘以160后转换为一个能在dp和像素转换时使用的DPI值（例如事先dp转像素时使用displayMetrics.density*15f）。
        // 实际值非固定，要根据屏幕的大小和实际使用的分辨率来计算。

        int designWidth = isPad(context) ? 900 : 680;
        // 屏幕实际宽和设计时宽（dp）的比例
        float pxDpRatio = (float) screenMetrics.widthPixels / designWidth;
        // 保留系统字体缩放比例
        float fontScaleAdjust = screenMetrics.scaledDensity / screenMetrics.density * pxDpRatio;

        // Worked example: a tablet 1800 pixels wide gives density 1800/900 = 2.0 and densityDpi
        // 320. If the system scaledDensity is 3.3 over a density of 3.0, the new scaledDensity is
        // 1.1 * 2.0 = 2.2.
        padMetrics.density = pxDpRatio;
        padMetrics.densityDpi = (int) (padMetrics.density * 160);
        padMetrics.scaledDensity = fontScaleAdjust;
    }

    public static void applyMetrics(boolean isPad, Context context) {
        // densityDpi stays 0 until computePadMetrics has run, so the pad set is built on first
        // use. Tablet detection uses the stored application context, not the argument.
        if (padMetrics.densityDpi <= 0) {
            snapshotMetrics();
            computePadMetrics(mContext);
        }

        // With a null context nothing is written, not even screenMetrics.
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (isPad) {
                metrics.density = padMetrics.density;
                metrics.densityDpi = padMetrics.densityDpi;
                metrics.scaledDensity = padMetrics.scaledDensity;
            } else {
                metrics.density = originalMetrics.density;
                metrics.densityDpi = originalMetrics.densityDpi;
                metrics.scaledDensity = originalMetrics.scaledDensity;
            }

            // The shared screenMetrics is overwritten as well, so it matches what the context's
            // metrics now hold.
            DisplayMetrics metrics1 = screenMetrics;
            if (isPad) {
                metrics1.density = padMetrics.density;
                metrics1.densityDpi = padMetrics.densityDpi;
                metrics1.scaledDensity = padMetrics.scaledDensity;
            } else {
                metrics1.density = originalMetrics.density;
                metrics1.densityDpi = originalMetrics.densityDpi;
                metrics1.scaledDensity = originalMetrics.scaledDensity;
            }
        }
    }

    /**
     * A device counts as a tablet when the telephony service reports no phone radio or the screen
     * size class is large or above. Each check returns false if it throws.
     */
    private static boolean isPad(Context context) {
        return context != null && (isPadByPhoneType(context) || isPadByScrren(context));
    }

    private static boolean isPadByScrren(Context context) {
        try {
            int screenLayout = context.getResources().getConfiguration().screenLayout;
            return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            
        } catch (Throwable e) {

        }
        return false;

    }

    private static boolean isPadByPhoneType(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
        } catch (Throwable e) {
        }

        return false;
    }
}
