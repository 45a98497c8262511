// Stand-in for the TLog logging SDK: writes to android.util.Log, the module as tag and the other parts joined.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    public static void logv(String module, Object... parts) {
        Log.v(tag(module), text(parts));
    }

    public static void logd(String module, Object... parts) {
        Log.d(tag(module), text(parts));
    }

    public static void logi(String module, Object... parts) {
        Log.i(tag(module), text(parts));
    }

    public static void logw(String module, Object... parts) {
        Log.w(tag(module), text(parts));
    }

    public static void loge(String module, Object... parts) {
        Log.e(tag(module), text(parts));
    }

    static String tag(String module) {
        return module == null ? "TLog" : module;
    }

    static String text(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        return sb.toString();
    }
}
