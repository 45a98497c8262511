package com.youku.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;

/**
 * Keeps which of the player's tip ads were shown: per ad (its impression id, else its resource),
 * how many times and when last.
 */
public class AdvUtil {

    static final String PREFS = "player_adv_record";

    public static void recordAdvInfo(Context context, AdvInfo advInfo) {
        if (context == null || advInfo == null) {
            return;
        }
        String key = !TextUtils.isEmpty(advInfo.IMPID) ? advInfo.IMPID : advInfo.RS;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putInt(key + "_count", prefs.getInt(key + "_count", 0) + 1)
                .putLong(key + "_last", System.currentTimeMillis())
                .apply();
    }
}
