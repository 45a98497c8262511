package com.youku.util;

import android.util.Log;

/**
 * 日志输出：调试日志只在DEBUG时输出，错误日志总是输出。
 */
public class Logger {
    public static boolean DEBUG = false;
    private static final String TAG = "App";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable e) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg), e);
        }
    }

    public static void d(String tag, Throwable e) {
        if (DEBUG) {
            Log.d(tag, "", e);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
