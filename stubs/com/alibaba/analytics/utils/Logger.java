// Stand-in for the UT analytics SDK's logger: writes to android.util.Log.
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "Analytics";

    public static void d(String tag, Object... objects) {
        Log.d(TAG, text(tag, objects));
    }

    public static void i(String tag, Object... objects) {
        Log.i(TAG, text(tag, objects));
    }

    public static void w(String tag, Object... objects) {
        Log.w(TAG, text(tag, objects));
    }

    public static void e(String tag, Object... objects) {
        Log.e(TAG, text(tag, objects));
    }

    private static String text(String tag, Object... objects) {
        StringBuilder sb = new StringBuilder(String.valueOf(tag));
        for (Object object : objects) {
            sb.append(' ');
            sb.append(object instanceof Throwable ? Log.getStackTraceString((Throwable) object) : String.valueOf(object));
        }
        return sb.toString();
    }
}
