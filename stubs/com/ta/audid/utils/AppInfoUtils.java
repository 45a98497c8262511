// Stand-in for the utdid device-id SDK: the app's version name from the package manager.
package com.ta.audid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException ex) {
            return "";
        }
    }
}
