// Stand-in for the debug-flag helper: whether the running app is a debuggable build.
package com.taobao.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Debuggable {
    public static boolean isDebug() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ex) {
            return false;
        }
    }
}
