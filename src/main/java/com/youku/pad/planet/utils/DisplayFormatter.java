/*
 * Formats numbers and timestamps as short display text. formatCount scales large counts under a
 * unit suffix, and formatRelativeTime picks a relative label for recent times, falling back to a
 * calendar date for older ones.
 */
package com.youku.pad.planet.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DisplayFormatter {

    public static String formatCount(long count) {

        String format = "0";
        long divide = 1;

        // Counts below 10000 print unscaled. From 10000 up, the count is divided and shown with at
        // most one decimal: 12345 / 10000 = 1.2345 prints as 1.2 with the suffix.
        if (count >= 100000000) {
            divide = 100000000;
            format = "0.#\u4EBF";
        } else if (count >= 10000) {
            divide = 10000;
            format = "0.#\u4E07";
        }

        return new DecimalFormat(format).format((double) count / divide);
    }

    public static String formatRelativeTime(long timestamp) {
        String value;

        long seconds = timestamp / 1000l;

        // The input is epoch milliseconds and delta is in whole seconds. A future time clamps to 0
        // and takes the under-10-seconds label. Example: 125 s shows as 2 in the minute form.
        long delta = System.currentTimeMillis() / 1000l - seconds;
        if (delta < 0) {
            delta = 0;
        }

        if (delta < 10) {
            value = "\u521A\u521A";
        } else if (delta < 60) {
            value = String.format("%d\u79D2\u524D", delta);
        } else if (delta < 60 * 60) {// 1 hour
            value = String.format("%d\u5206\u949F\u524D", delta / 60);
        } else if (delta < 1 * 24 * 60 * 60) {// 1 day
            value = String.format("%d\u5C0F\u65F6\u524D", delta / (60 * 60));
        } else if (delta < 7 * 24 * 60 * 60) {// 7 days
            value = String.format("%d\u5929\u524D", delta / (24 * 60 * 60));
        } else {
            Calendar now = Calendar.getInstance();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(timestamp));

            // Beyond seven days, the year is printed only when it differs from the current year.
            if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                value = new SimpleDateFormat("MM\u6708dd\u65E5").format(new Date(timestamp));
            } else {
                value = new SimpleDateFormat("yyyy\u5E74MM\u6708dd\u65E5").format(new Date(timestamp));
            }
        }

        return value;
    }

}
