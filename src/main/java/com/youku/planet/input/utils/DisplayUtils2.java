/*
 * Converts dp to pixels and reads screen width from display metrics that setMetrics must store
 * first.
 */
package com.youku.planet.input.utils;

import android.util.DisplayMetrics;

public class DisplayUtils2 {

    static DisplayMetrics metrics;

    public static void setMetrics(DisplayMetrics metrics) {
        DisplayUtils2.metrics = metrics;
    }

    public static int dp2px(int dp) {
        float scale = metrics.density;
        // Rounds half away from zero. At density 1.5, dp 3 gives 4.5+0.5 → 5, and dp -3 gives
        // -4.5-0.5 → -5.
        return (int) (dp > 0 ? (scale * dp + 0.5f) : (scale * dp - 0.5f));
    }

    public static int getScreenWidth() {
        return metrics.widthPixels;
    }

}
