// Stand-in for the UT analytics SDK's screen helper: the screen size in pixels.
package com.alibaba.analytics.utils;

import android.content.Context;

public class SystemUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
