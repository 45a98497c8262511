/*
 * Thin wrapper over TLog that prefixes every tag with YKPaySDK. and always returns 0; debug and
 * info both log at info level.
 */
package com.youku.paysdk.util;

import com.taobao.tlog.adapter.AdapterForTLog;

public class PayLog {

    private PayLog(){

    }

    public static int debug(String tag, String msg) {
        AdapterForTLog.logi("YKPaySDK." + tag, msg);
        return 0;
    }

    public static int info(String tag, String msg) {
        AdapterForTLog.logi("YKPaySDK." + tag, msg);
        return 0;
    }

    public static int warn(String tag, String msg) {
        AdapterForTLog.logw("YKPaySDK." + tag, msg);
        return 0;
    }

}
