package com.youku.phone.detail.util;

import android.content.res.Configuration;

import com.youku.service.ServiceLocator;

/**
 * Facts about the device the detail page runs on.
 */
public class DeviceUtil {
    /** A large or extra-large screen. */
    public static boolean isTablet() {
        int size = ServiceLocator.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
