package com.draralor.utils;

import android.util.Log;

/**
 * Error log of the player and download code. Messages always go to logcat; the stack trace is
 * printed only in debug mode.
 */
public class Logger2 {
    public static boolean DEBUG = false;

    public static void setDebugMode(boolean debug) {
        DEBUG = debug;
    }

    public static void e(String msg) {
        Log.e(AppContextHolder.TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), DEBUG ? tr : null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), DEBUG ? tr : null);
    }
}
