package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.util.Log;

/**
 * Log with a tag made from the caller object; an empty tag uses the library tag.
 */
public class LogEx {
    private static final String TAG = "tvsharelib";

    public static String tag(Object obj) {
        return obj == null ? TAG : obj.getClass().getSimpleName() + "@" + Integer.toHexString(obj.hashCode());
    }

    private static String fix(String tag) {
        return StrUtil.isValidStr(tag) ? tag : TAG;
    }

    public static void d(String tag, String msg) {
        Log.d(fix(tag), msg);
    }

    public static void i(String tag, String msg) {
        Log.i(fix(tag), msg);
    }

    public static void w(String tag, String msg) {
        Log.w(fix(tag), msg);
    }

    public static void e(String tag, String msg) {
        Log.e(fix(tag), msg);
    }
}
