/*
 * Lazy singleton over the package's default preferences file, opened with MODE_MULTI_PROCESS
 * through ServiceLocator.context. The preferences and editor are static, and each constructor call
 * replaces them. Strings are saved asynchronously with apply, while booleans are saved
 * synchronously with commit. Reads default to false and to an empty string.
 */
package com.youku.phone.freeflow;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.service.ServiceLocator;

/**
 * 持久化全局变量
 */
public class PreferenceHelper {
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferencesEditor;
    public static PreferenceHelper instance;

    public PreferenceHelper() {
        // Package name plus _preferences is the file PreferenceManager.getDefaultSharedPreferences
        // uses, so values are shared with code that reads default preferences.
        preferences = ServiceLocator.context.getSharedPreferences(ServiceLocator.context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        preferencesEditor = preferences.edit();
    }

    public static PreferenceHelper getInstance() {
        ensureInstance();
        return instance;
    }

    /**
     * Synchronized so concurrent first calls build one instance.
     */
    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
    }

    public void savePreference(String key, String value) {
        // One editor is reused for all writes; apply returns at once and writes to disk in the
        // background.
        preferencesEditor.putString(key, value).apply();
    }

    public void savePreference(String key, Boolean value) {
        preferencesEditor.putBoolean(key, value).commit();
    }

    public boolean getPreferenceBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public String getPreference(String key) {
        return preferences.getString(key, "");
    }

    public String getPreference(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
