package com.jalsavan.analytics.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.jalsavan.analytics.data.SharedPrefs;

/**
 * Log and send-state helpers of the analytics sender.
 */
public class Logger2 {
    private static final String LOG_TAG = "HVT";

    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(LOG_TAG, tag + ": " + msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        Log.i(LOG_TAG, tag + ": " + msg);
    }

    /**
     * The log tag of a record type: the sender's tag and the package that sends.
     */
    public static String getLogTag(Context context, int type) {
        return LOG_TAG + "-" + type + "-" + context.getPackageName();
    }

    /**
     * 1 sends each record at once, 0 only collects records for the batch upload (setting
     * "hvt_send_mode").
     */
    public static int getSendMode(Context context) {
        Object mode = SharedPrefs.getPreference(context, "hvt_send_mode", Integer.valueOf(0));
        return mode instanceof Integer ? (Integer) mode : 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
