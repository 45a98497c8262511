package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.os.Looper;

/**
 * Thread checks.
 */
public class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
