package com.youku.nobelsdk.util;

import android.util.Log;

public class NobelLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
