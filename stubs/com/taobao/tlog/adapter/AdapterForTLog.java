// Stand-in for the TLog adapter SDK: hands each line to the TLog stand-in.
package com.taobao.tlog.adapter;

import com.taobao.tao.log.TLog;

public class AdapterForTLog {
    public static void logv(String tag, Object... parts) {
        TLog.logv(tag, parts);
    }

    public static void logd(String tag, Object... parts) {
        TLog.logd(tag, parts);
    }

    public static void logi(String tag, Object... parts) {
        TLog.logi(tag, parts);
    }

    public static void logw(String tag, Object... parts) {
        TLog.logw(tag, parts);
    }

    public static void loge(String tag, Object... parts) {
        TLog.loge(tag, parts);
    }
}
