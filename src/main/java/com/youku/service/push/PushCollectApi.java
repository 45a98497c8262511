package com.youku.service.push;

import android.content.Context;

/**
 * Collection of push statistics (arrivals and opens), which starts once the user allows push.
 */
public class PushCollectApi {
    static final String PREFS = "push_settings";
    static final String KEY_COLLECT = "push_collect_open";

    public static void open(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_COLLECT, true).commit();
    }
}
