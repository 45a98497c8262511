package com.youku.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/** Small helpers of the phone screens: saved-state reads and the network check. */
public class F {
    /** The saved boolean, or def when the bundle lacks it; log prints what was read. */
    public static boolean getBundleBoolean(Bundle bundle, String key, boolean def, boolean log) {
        boolean value = bundle != null && bundle.containsKey(key) ? bundle.getBoolean(key) : def;
        if (log) {
            Logger.d("F", key + "=" + value);
        }
        return value;
    }

    /** The saved int, or def when the bundle lacks it; log prints what was read. */
    public static int getBundleInt(Bundle bundle, String key, int def, boolean log) {
        int value = bundle != null && bundle.containsKey(key) ? bundle.getInt(key) : def;
        if (log) {
            Logger.d("F", key + "=" + value);
        }
        return value;
    }

    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
