package com.youku.util;

import android.content.Context;
import android.os.Build;

import com.draralor.utils.DeviceUtil2;

/** Screen and platform checks of the phone screens' layouts. */
public class UIUtils {
    /** A large or bigger screen: the screens lay out for a tablet. */
    public static boolean isTablet(Context context) {
        return DeviceUtil2.isTablet(context);
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
