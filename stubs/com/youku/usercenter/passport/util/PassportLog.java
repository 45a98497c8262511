// Stand-in for the Passport sign-in SDK: its log.
package com.youku.usercenter.passport.util;

import android.util.Log;

public class PassportLog {
    private static final String TAG = "YKLogin";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }
}
