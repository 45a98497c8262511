/*
 * Treats a device as a tablet when the screen size class masked out of screenLayout is large or
 * above, so both large and xlarge count.
 */
package com.youku.vic.modules.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Description: Equipment tool class
 */

public class DeviceUtils {
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
