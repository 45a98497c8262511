package com.youku.player2.detect;

import android.util.Log;

/**
 * The log of the network detection that the player starts.
 */
public class DetectLogger {
    private static final String TAG = "NetworkDetect";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
