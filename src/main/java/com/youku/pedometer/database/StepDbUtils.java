package com.youku.pedometer.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Steps per day, stored under the day's date ("yyyy-MM-dd"). */
public class StepDbUtils {
    private static final String PREFS = "pedometer_steps";

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String getTodayDate() {
        return format(new Date());
    }

    public static String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format(calendar.getTime());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getTodaySteps(Context context) {
        return prefs(context).getInt(getTodayDate(), 0);
    }

    public static int getYesterdaySteps(Context context) {
        return prefs(context).getInt(getYesterdayDate(), 0);
    }

    public static void addTodaySteps(Context context, int steps) {
        String today = getTodayDate();
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(today, prefs.getInt(today, 0) + steps).apply();
    }
}
