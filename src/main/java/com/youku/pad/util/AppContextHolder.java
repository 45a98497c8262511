/*
 * Keeps one process-wide Context set by setContext. getContext returns null until then, and each
 * call to set replaces the previous value.
 */
package com.youku.pad.util;

import android.content.Context;

public class AppContextHolder {
    private static Context sContext;


    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
