/*
 * Wraps the "youku_vip_pref" SharedPreferences file (mode 0, private) in a lazily created
 * singleton, and VipInfoManager writes its VIP profile fields through it.
 */
package com.youku.pad.usercenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.phone.AppEnvironment;

public class VipPreferences {
    private static VipPreferences instance;
    private SharedPreferences preferences;
    /**
     * The constructor creates one Editor, and every put method reuses it.
     */
    private SharedPreferences.Editor editor;
    private static final Object mInstanceSync = new Object();

    protected VipPreferences(Context context) {
        this.preferences = context.getSharedPreferences("youku_vip_pref", 0);
        this.editor = this.preferences.edit();
    }

    public static VipPreferences getInstance() {
        synchronized (mInstanceSync) {
            if (instance != null) return instance;
            instance = new VipPreferences(AppEnvironment.context);
            return instance;
        }
    }

    /**
     * apply updates memory at once and writes to disk in the background, so each put returns
     * without waiting on storage.
     */
    public void putString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.apply();
    }

    public void putInt(String key, int value) {
        this.editor.putInt(key, value);
        this.editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.editor.apply();
    }
}
