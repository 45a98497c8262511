package com.draralor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Device facts: tablet or phone, orientation, and the Android version checks.
 */
public class DeviceUtil2 {
    /** Device type of a phone. */
    public static final int DEVICE_PHONE = 1;
    /** Device type of a tablet. */
    public static final int DEVICE_TABLET = 2;

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getDeviceType(Context context) {
        return isTablet(context) ? DEVICE_TABLET : DEVICE_PHONE;
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenOrientation(Activity activity) {
        return getOrientation(activity);
    }

    public static boolean hasGingerbread() {
        return VersionUtils.hasGingerbread();
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
