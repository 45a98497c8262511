package com.youku.player.util;

import android.content.Context;

/**
 * Network state checks of the player's views.
 */
public class NetworkUtil2 {

    public static boolean isNetworkAvailable(Context context) {
        return context != null && com.youku.playerservice.util.NetworkUtil2.hasInternet(context);
    }
}
