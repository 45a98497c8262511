/*
 * Singleton wrapper over the "youku_vip_info_pref" SharedPreferences file. It reads
 * AppContextHolder.mContext when getInstance is first called, so that context must already be set
 * by then.
 */
package com.youku.vip.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.draralor.utils.AppContextHolder;

class PrefsHelper {
    private SharedPreferences mPreferences;

    private PrefsHelper(Context context) {
        mPreferences = context.getSharedPreferences("youku_vip_info_pref", Context.MODE_PRIVATE);
    }

    static PrefsHelper getInstance() {
        return InstanceHelper.sInstance;
    }

    void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    long getLong(String key) {
        // A missing key reads as 0, so a stored 0 cannot be told apart from an absent key.
        return mPreferences.getLong(key, 0);
    }

    String getString(String key) {
        return mPreferences.getString(key, "");
    }


    private static class InstanceHelper {
        static PrefsHelper sInstance = new PrefsHelper(AppContextHolder.mContext);
    }


}
