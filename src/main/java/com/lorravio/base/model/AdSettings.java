/*
 * Keeps ad settings in static fields shared process-wide; setConfig stores the texts and flag, and
 * each text getter falls back to another source when its stored value is null or empty.
 */
package com.lorravio.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.youku.pad.R;
import com.youku.lorravio.config.AdConfigCenter;

public class AdSettings {
    public static int baseCode = 10001;
    // 是否开启调试模式
    public static boolean DEBUG = true;

    public static int from = 1;
    public static String skipText;
    private static String fallbackText;
    private static boolean enabled;

    public static String getSkipText(Context context) {
        // When skipText is null or empty, the string resource is used, so context must be
        // non-null.
        if (TextUtils.isEmpty(skipText)) {
            return context.getString(R.string.playersdk_ad_skip);
        }
        return skipText;
    }

    /**
     * Overwrites all three values at once.
     */
    public static void setConfig(String skipText, String fallbackText, boolean enabled) {
        AdSettings.skipText = skipText;
        AdSettings.fallbackText = fallbackText;
        AdSettings.enabled = enabled;
    }

    public static String getFallbackText() {
        if (TextUtils.isEmpty(fallbackText)) {
            // Empty fallback text defers to the config center's URL.
            return AdConfigCenter.getInstance().getVipFreeAdUrl();
        }
        return fallbackText;
    }

    /**
     * False until setConfig passes true.
     */
    public static boolean isEnabled() {
        return enabled;
    }
}
