package com.youku.pushsdk.control;

import android.content.Context;

/**
 * The user's switch for push messages, kept in the push preferences; on until turned off.
 */
public class PushManager {
    static final String PREFS = "push_settings";
    static final String KEY_SWITCH = "push_switch";

    public static boolean getPushSwitch(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SWITCH, true);
    }

    public static void setPushSwitch(Context context, boolean on) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SWITCH, on).commit();
    }
}
