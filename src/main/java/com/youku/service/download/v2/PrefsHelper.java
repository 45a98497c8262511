/*
 * Reads and writes download user settings in the SharedPreferences file download.user.settings
 * through ServiceLocator.context. getBoolean, setBoolean and getString open it with flag 0x4, the
 * other accessors with MODE_PRIVATE, and every write uses commit, which stores synchronously and
 * whose result is ignored. The named settings at the end are boolean keys that default to false.
 */
package com.youku.service.download.v2;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.service.ServiceLocator;

public class PrefsHelper {
    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences preferences = // Context.MODE_MULTI_PROCESS
                ServiceLocator.context.getSharedPreferences("download.user.settings", 0x4);
        return preferences.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences preferences = // Context.MODE_MULTI_PROCESS
                ServiceLocator.context.getSharedPreferences("download.user.settings", 0x4);
        preferences.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        SharedPreferences preferences = // Context.MODE_MULTI_PROCESS
                ServiceLocator.context.getSharedPreferences("download.user.settings", 0x4);
        return preferences.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        SharedPreferences preferences = ServiceLocator.context.getSharedPreferences("download.user.settings", Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).commit();
    }

    /**
     * getLong and getInt cannot tell a missing key from a stored 0, as both default to 0.
     */
    public static long getLong(String key) {
        SharedPreferences preferences = ServiceLocator.context.getSharedPreferences("download.user.settings", Context.MODE_PRIVATE);
        return preferences.getLong(key, 0);
    }

    public static int getInt(String key) {
        SharedPreferences preferences = ServiceLocator.context.getSharedPreferences("download.user.settings", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        SharedPreferences preferences = ServiceLocator.context.getSharedPreferences("download.user.settings", Context.MODE_PRIVATE);
        preferences.edit().putInt(key, value).commit();
    }



    public static boolean isTaskFinishSoundEnabled() {
        // Each named setting goes through getBoolean and setBoolean, so it shares their 0x4 flag
        // and reads false when never set.
        return getBoolean("task.finish.sound", false);
    }

    public static void setTaskFinishSoundEnabled(boolean value) {
        setBoolean("task.finish.sound", value);
    }

    public static boolean isScreenAwakeEnabled() {
        return getBoolean("screen.awake.enabled", false);
    }

    public static void setScreenAwakeEnabled(boolean value) {
        setBoolean("screen.awake.enabled", value);
    }

    public static boolean isAutoDeleteWatchedVideo() {
        return getBoolean("auto_delete_watched_video", false);
    }

    public static void setAutoDeleteWatchedVideo(boolean value) {
        setBoolean("auto_delete_watched_video", value);
    }
}
