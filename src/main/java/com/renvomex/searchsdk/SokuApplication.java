package com.renvomex.searchsdk;

import android.app.Application;

import com.renvomex.searchsdk.util.AppContext;

/**
 * Startup of the search library: its context, package and version, then its preferences.
 */
public class SokuApplication {
    public static void onInit(Application application) {
        AppContext.context = application;
        AppContext.packageName = application.getPackageName();
        try {
            AppContext.versionName = application.getPackageManager()
                    .getPackageInfo(AppContext.packageName, 0).versionName;
        } catch (Exception e) {
            AppContext.versionName = "";
        }
        AppContext.getInstance().init();
    }
}
