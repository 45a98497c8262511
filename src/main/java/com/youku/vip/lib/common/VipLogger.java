package com.youku.vip.lib.common;

import android.util.Log;

public class VipLogger {
    private static final String TAG = "VIP";

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }
}
