/*
 * Writes error logs with a "#id:" session prefix (prefix "7" gives "#7:") and drops them while the
 * TLog switch is off.
 */
package com.youku.danmaku.monitor;

import com.taobao.tlog.adapter.AdapterForTLog;

public class DanmakuLog {

    public static String logPrefix = "";

    public static void setLogPrefix(String prefix) {
        logPrefix = "#" + prefix + ":";
    }

    public static void loge(String tag, String log) {
        if (!DanmakuConfig.isTlogEnabled()) return;
        AdapterForTLog.loge(tag, logPrefix + log);
    }

}
