/*
 * Identifies the device maker from Build.MANUFACTURER, read once into a static field, and gives a
 * second, vendor-level permission check. Only READ_PHONE_STATE has a real check here; every other
 * permission is reported as granted.
 */
package com.youku.runtimepermission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * for Rom PermissionControl
 */
/* package */ class RomPermissionHelper {

    private static final String manufacturer = Build.MANUFACTURER;

    public static String getName() {
        return manufacturer;
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(manufacturer);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(manufacturer);
    }

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(manufacturer);
    }

    /**
     * Any exception is logged and reported as not granted, so a failing check counts as a denial.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        try {
            boolean isGranted = true;
            switch (permission) {
                case Manifest.permission.READ_PHONE_STATE:
                    isGranted = hasPhoneStatePermission(context);
                    break;
                default:
                    break;
            }
            String msg = "isGranted for Rom: " + getName() + "：context = [" + context + "], permission = [" + permission + "]: result: " + isGranted;
            return isGranted;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("runtimepermission", "Exception Raised in #isPermissionGranted from Rom " + getName() + ":  ", e);
            return false;
        }
    }

    @SuppressLint("HardwareIds")
    private static boolean hasPhoneStatePermission(Context context) throws Exception {
        TelephonyManager tm = (TelephonyManager) context.getSystemService((Context.TELEPHONY_SERVICE));
        // A null or empty device ID also counts as not granted, while a thrown exception is turned
        // into false by the caller.
        return !TextUtils.isEmpty(tm.getDeviceId());// 获取手机imei码的时候会抛异常
    }
}
