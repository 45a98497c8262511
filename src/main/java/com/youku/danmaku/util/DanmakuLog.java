package com.youku.danmaku.util;

import android.util.Log;

public class DanmakuLog {

    /**
     * Process-wide switch: while false, nothing is logged and no stack traces are printed.
     */
    private static boolean mIsDebug = false;

    public static boolean isDebug() {
        return mIsDebug;
    }

    public static void setDebug(boolean isDebug) {
        DanmakuLog.mIsDebug = isDebug;
    }

    /**
     * Returns 0 when logging is off, otherwise the value returned by Log.e.
     */
    public static int logError(String msg) {
        int result = 0;
        if (mIsDebug) {
            result = Log.e("Youku_Danmaku_SDK", msg);
        }
        return result;
    }

    public static int logError(String tag, String msg) {
        int  result = 0;
        if (mIsDebug) {
            result = Log.e(tag, msg);
        }
        return result;
    }

    public static void printStackTrace(Throwable ex) {
        if (mIsDebug) {
            ex.printStackTrace();
        }
    }
}
