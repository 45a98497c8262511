package com.youku.player.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draralor.utils.AppContextHolder;

/**
 * The player's settings, kept in the app's default preferences, where the settings page keeps them.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.mContext);
    }

    public static void savePreference(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void savePreference(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void savePreference(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void savePreference(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static int getPreferenceInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static boolean getPreferenceBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return preferences().contains(key);
    }

    public static String getPreference(String key) {
        return preferences().getString(key, "");
    }
}
