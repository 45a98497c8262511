/*
 * Logging facade that writes to TLog and, for errors, also to logcat. The static flags decide
 * which calls reach logcat or TLog.
 */
package com.youku.broadchat.base.util;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

public class Logger2 {

    public static String TAG = "BroadChat";
    public static int LOGLEVEL = 5;
    public static boolean VERBOSE = true;
    public static boolean DEBUG = true;
    /**
     * Computed once when the class loads: with LOGLEVEL 5 both are true, and changing LOGLEVEL
     * later does not update them.
     */
    public static boolean INFO = LOGLEVEL > 2;
    public static boolean WARN = LOGLEVEL > 1;
    public static boolean ERROR = true;

    /**
     * @param tag tag
     * @param msg 信息
     */
    public static void v(String tag, String msg) {
        // Verbose output is gated by DEBUG; the VERBOSE flag is not read here.
        if (DEBUG) {
            AdapterForTLog.logv(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        String msgStr = msg == null ? "" : msg;
        if (ERROR) {
            Log.e(tag, msgStr);
        }
        // TLog receives every error whatever ERROR is, and gets the raw msg, which may be null.
        AdapterForTLog.loge(tag, msg);
    }

    /**
     * @param msg 信息
     */
    public static void e(String msg) {
        if (ERROR) {
            Log.e(TAG, msg == null ? "" : msg);
        }
        AdapterForTLog.loge(TAG, msg);
    }

    /**
     * @param msg 信息
     * @param e   Throwable
     */
    public static void e(String msg, Throwable e) {
        if (ERROR) {
            Log.e(TAG, msg == null ? "" : msg, e);
        }
        String errMsg = e == null ? "" : e.toString();
        AdapterForTLog.loge(TAG, msg, errMsg);

    }


}
