package com.youku.us.baseframework.util;

import android.content.Context;

/**
 * Unit conversion for layout code.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
