// Stand-in for the UT analytics SDK's device helper: a tablet is a large or extra-large screen.
package com.alibaba.analytics.utils;

import android.content.Context;
import android.content.res.Configuration;

public class UTMCDevice {
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
