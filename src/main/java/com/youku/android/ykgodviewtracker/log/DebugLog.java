/*
 * Tagged logging gated by isDebug; e writes to Android's error log under one fixed tag, joining
 * tag and message with an arrow.
 */
package com.youku.android.ykgodviewtracker.log;

import android.util.Log;

public class DebugLog {
    private static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            // the line is built but not printed
            String line = tag + "->" + msg;
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e("YKGodViewTracker", tag + "->" + msg);
        }
    }

}
