package com.youku.danmaku.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small helpers of the danmaku sender: the network check before a send, and a color as the
 * service takes it.
 */
public class CommonUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The RGB part of the color, as decimal text (white is "16777215"). */
    public static String toColorString(int color) {
        return String.valueOf(color & 0xFFFFFF);
    }
}
