package com.youku.httpcommunication;

import android.util.Log;

/**
 * The log of the HTTP communication library.
 */
public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
