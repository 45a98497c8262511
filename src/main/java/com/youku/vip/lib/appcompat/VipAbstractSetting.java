package com.youku.vip.lib.appcompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * Settings of the VIP code kept as JSON models in a SharedPreferences file.
 */
public abstract class VipAbstractSetting {
    private final SharedPreferences mPreferences;

    protected VipAbstractSetting(Context context, String settingName) {
        mPreferences = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
    }

    protected <T> T getModel(String key, Class<T> clazz) {
        String json = mPreferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    protected void putModel(String key, Object model) {
        mPreferences.edit().putString(key, model == null ? null : JSON.toJSONString(model)).apply();
    }
}
