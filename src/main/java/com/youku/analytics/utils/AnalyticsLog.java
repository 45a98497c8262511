/*
 * Debug-gated logging helpers: every method does nothing and returns 0 unless mDebug is true, and
 * mDebug starts false with no setter in this class. The two-argument forms ignore their tag and
 * call the one-argument forms, and formatMessage prefixes the current thread's description to the
 * text.
 */
package com.youku.analytics.utils;

import android.util.Log;

/**
 * 日志输出开关.
 * 
 * 如果设为true打印输出日志，上生产环境时设为为false，不打印日志
 */
public class AnalyticsLog {
    private final static String LOG_TAG = "Youku_Analytics";
    private static boolean mDebug = false;

    public static boolean isDebugEnabled() {
    	return mDebug;
    }
    
    public static int d(String tag, String msg) {
        if (mDebug) {
            return d(formatMessage(msg));
        }
        return 0;
    }
    
    public static int i(String tag, String msg) {
        if (mDebug) {
            return i(formatMessage(msg));
        }
        return 0;
    }
    
    public static int d(String msg) {
        if (mDebug) {
        	final String str = formatMessage(msg);
        	return 0;
        }
        return 0;
    }
    
    public static int e(String msg) {
        if (mDebug) {
            final String str = formatMessage(msg);
            return Log.e(LOG_TAG, str);
        }
        return 0;
    }
    
    public static int i(String msg) {
        if (mDebug) {
            final String str = formatMessage(msg);
        	return 0;
        }
        return 0;
    }
    
    private static String formatMessage(String msg) {
        String str = "";
        Thread th = Thread.currentThread();
        // Thread.toString gives the name, priority and group, e.g. "Thread[main,5,main]: msg".
        str += th.toString() + ": " + msg;
        return str;
    }
}
