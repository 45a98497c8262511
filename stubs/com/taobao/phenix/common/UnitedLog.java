// Stand-in for the Phenix image SDK: its log, printed to logcat from a minimum level on.
package com.taobao.phenix.common;

import android.util.Log;

public class UnitedLog {
    private static int sMinLevel = Log.WARN;

    public static void setMinLevel(int level) {
        sMinLevel = level;
    }

    public static boolean isLoggable(int level) {
        return level >= sMinLevel;
    }

    public static void w(String tag, String msg) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg);
        }
    }
}
