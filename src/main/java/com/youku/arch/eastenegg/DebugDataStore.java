package com.youku.arch.eastenegg;

import android.content.Context;
import android.content.SharedPreferences;

import com.draralor.utils.AppContextHolder;

/**
 * 调试开关的本地存储（彩蛋页面的设置）。
 */
public class DebugDataStore {
    private static final String NAME = "debug_data_store";
    private static DebugDataStore sDefault;

    private final SharedPreferences preferences;

    private DebugDataStore(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DebugDataStore getDefault() {
        if (sDefault == null) {
            sDefault = new DebugDataStore(AppContextHolder.mContext);
        }
        return sDefault;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void storeKV(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
