/*
 * Lazily creates one shared wrapper around a private preferences file named after the app package
 * plus "_preferences", and offers typed reads and asynchronous writes on it. getInstance must run
 * first, because it fills the static prefs and editor fields that the other methods read.
 */
package com.youku.service.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.atlas.runtime.RuntimeVariables;

/**
 * 保存用户偏好设置
 */
public class AppPreferences {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static volatile AppPreferences instance = null;

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                // The second check under the class lock keeps two racing threads from building two
                // instances; RuntimeVariables.androidApplication must already be set here.
                if (instance == null) {
                    Context context = RuntimeVariables.androidApplication;
                    prefs = context.getSharedPreferences(context.getPackageName()
                            + "_preferences", Context.MODE_PRIVATE);
                    editor = prefs.edit();
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    private AppPreferences() {
    }

    /**
     * Writes go through one shared editor and apply(), so they return before the value reaches
     * disk.
     */
    public void savePreference(String key, String value) {
        if (editor != null) {
            editor.putString(key, value).apply();
        }
    }

    public void savePreference(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value).apply();
        }
    }

    public void savePreference(String key, Boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value).apply();
        }
    }

    public boolean getPreferenceBoolean(String key) {
        if (prefs != null) {
            return prefs.getBoolean(key, false);
        }
        return false;
    }

    public long getPreferenceLong(String key) {
        if (prefs != null) {
            return prefs.getLong(key, 0);
        }
        return 0;
    }

    /**
     * When prefs is null this returns false, not def.
     */
    public boolean getPreferenceBoolean(String key, boolean def) {
        if (prefs != null) {
            return prefs.getBoolean(key, def);
        }
        return false;
    }

    /**
     * When prefs is null this returns an empty string, not def.
     */
    public String getPreference(String key, String def) {
        if (prefs != null) {
            return prefs.getString(key, def);
        }
        return "";
    }
}
