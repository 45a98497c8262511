/*
 * Gates Android error logging behind a process-wide debug flag: the logging and stack-trace
 * methods act only after setDebug(true), and the logging methods return the Log.e result or 0 when
 * off. The one-argument forms use a fixed tag and put the shared prefix from setLogPrefix before
 * the message.
 */
package com.youku.danmaku.util;

import android.util.Log;

public class DanmakuLog {

    private static boolean mIsDebug = false;

    /** Put before each message of logError(msg), e.g. the current danmaku session's id. */
    private static String sLogPrefix = "";

    public static boolean isDebug() {
        return mIsDebug;
    }

    public static void setDebug(boolean isDebug) {
        DanmakuLog.mIsDebug = isDebug;
    }

    public static int logError(String msg) {
        int result = 0;
        if (mIsDebug) {
            result = Log.e("Youku_Danmaku_SDK", sLogPrefix + msg);
        }
        return result;
    }

    public static void setLogPrefix(String prefix) {
        // A null prefix clears it, and any other gets a trailing space, so prefix "s1" with
        // message "x" logs "s1 x".
        sLogPrefix = prefix == null ? "" : prefix + " ";
    }

    public static int e(String msg) {
        return logError(msg);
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
