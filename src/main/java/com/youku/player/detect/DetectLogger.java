package com.youku.player.detect;

import android.util.Log;

/**
 * The log of the network detection.
 */
public class DetectLogger {
    private static final String TAG = "NetworkDetect";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
