/*
 * Time checks against the current clock, plus a digits-only string test; each check reads the
 * clock when called.
 */
package com.jalsavan.analytics.data;

import android.content.Context;
import android.text.TextUtils;

import com.jalsavan.analytics.common.AnalyticsConfig;
import com.jalsavan.analytics.common.DateUtils;

import java.util.regex.Pattern;

public class TimeUtils {

    public static boolean isSameDay(long time) {
        return DateUtils.isSameDay(System.currentTimeMillis(), time);
    }

    public static boolean isTimeout(long time) {
        // Only strictly more than the configured interval counts as a timeout, so an equal gap
        // returns false.
        return System.currentTimeMillis() - time > AnalyticsConfig.reportIntervalMillis;
    }

    public static boolean isExpired(long time, long expiredTime) {
        return System.currentTimeMillis() - time > expiredTime;
    }

    public static boolean isSentToday(Context context) {
        // Falls back to 0L when no send time is stored; the cast expects a stored Long.
        Long sendTime = (Long) SharedPrefs.getPreference(context, "hmt_client_data_send_time", Long.valueOf(0L));

        return DateUtils.isSameDay(System.currentTimeMillis(), sendTime);
    }

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            // The star pattern also accepts zero digits, but empty input already returned false,
            // so "123" matches while "-1" and "1.5" do not.
            Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
        }
    }
}
