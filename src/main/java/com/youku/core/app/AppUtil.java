/*
 * Static helpers read the running application through Atlas RuntimeVariables: its context, whether
 * the manifest marks it debuggable, and a version name that prefers the baseline version and
 * otherwise uses the installed one.
 */
package com.youku.core.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.text.TextUtils;

@SuppressWarnings("unused")
public class AppUtil {
    public static Context getApplicationContext() {
        return RuntimeVariables.androidApplication.getApplicationContext();
    }

    public static boolean isDebuggable() {
        // Nonzero only when the FLAG_DEBUGGABLE bit is set in the application flags.
        return (RuntimeVariables.androidApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns the Atlas baseline version name, falling back to the installed version name when it is empty.
     */
    public static String getVersionName() {
        String curName = BaselineInfoManager.instance().currentVersionName();
        return (TextUtils.isEmpty(curName) ? RuntimeVariables.sInstalledVersionName : curName);
    }
}
