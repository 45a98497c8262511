package com.youku.playhistory.utils;

/**
 * Log of the play-history module, under the tag "PlayHistory" unless one is given.
 */
public class Log {
    static final String TAG = "PlayHistory";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
