package com.youku.player.util;

import android.content.Context;

/**
 * Resource lookups of the player's views.
 */
public class ResUtil {

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
