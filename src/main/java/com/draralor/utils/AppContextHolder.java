package com.draralor.utils;

import android.content.Context;

/**
 * Process-wide state of the player and download code: the application context and the switches
 * that the start sets (debug, logging, user agent, cookie).
 */
public class AppContextHolder {
    public static Context mContext;

    public static boolean DEBUG = false;

    public static boolean LOG = false;

    public static String TAG = "YoukuHD";

    public static String User_Agent = "";

    public static String COOKIE = "";

    public static boolean hideDlna = false;

    public static boolean mmaSdkDisabled = false;

    private static boolean accDisabled = false;

    public static boolean isAccDisabled() {
        return accDisabled;
    }
}
