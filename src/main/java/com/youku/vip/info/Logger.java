package com.youku.vip.info;

import com.taobao.tlog.adapter.AdapterForTLog;

/**
 * Static logging front end that prefixes every tag, so "HttpHelper" is logged as
 * "YKVipInfoSDK.HttpHelper".
 */
public class Logger {

    private static final String TAG = "YKVipInfoSDK.";

    private Logger() {

    }

    public static void d(String tag, String msg) {
        AdapterForTLog.logd(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        AdapterForTLog.loge(TAG + tag, msg);
    }
}
