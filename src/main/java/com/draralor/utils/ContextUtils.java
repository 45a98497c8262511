package com.draralor.utils;

import android.content.Context;

/**
 * The application context for code that has none of its own; set once at startup.
 */
public class ContextUtils {
    public static Context mContext;
}
