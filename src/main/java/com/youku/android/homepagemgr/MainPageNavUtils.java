package com.youku.android.homepagemgr;

import android.app.Activity;

/**
 * Tells whether a screen is the app's home page (the main screen that the launch opens).
 */
public class MainPageNavUtils {
    private static final String MAIN_PAGE = "com.youku.pad.main.MainActivity3";

    public static boolean isMainPage(Activity activity) {
        return activity != null && MAIN_PAGE.equals(activity.getClass().getName());
    }
}
