package com.youku.player.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.config.BasePlugin;

/**
 * 播放器的用户设置：H265解码的开关（1 强制开启，-1 强制关闭，0 跟随播放配置）。
 * initData在插件初始化时从本地读取。
 */
public class PlayerSettings {
    private static final String PREF_NAME = "player_settings";
    private static final String KEY_H265 = "h265";
    private static PlayerSettings instance;

    private int h265 = 0;

    public static synchronized PlayerSettings getInstance() {
        if (instance == null) {
            instance = new PlayerSettings();
        }
        return instance;
    }

    public void initData() {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            h265 = sp.getInt(KEY_H265, 0);
        }
    }

    public boolean isH265Enabled() {
        return h265 > 0;
    }

    public boolean isH265Disabled() {
        return h265 < 0;
    }

    private SharedPreferences getPreferences() {
        Context context = BasePlugin.mContext;
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
