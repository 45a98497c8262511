/*
 * Wraps two SharedPreferences files with typed accessors. Most methods use a fixed file named
 * "danmaku", while getInt2 and containsPackageKey use the file named after the app package. Each
 * file is opened on the first call that needs it, under a class lock with a second null check, and
 * is then reused, so only that first call's Context matters. Writes use apply, which updates
 * memory at once and writes to disk in the background.
 */
package com.youku.danmaku.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static String preferencesName = "com.youku.phone_preferences";
    private static SharedPreferences sSharedPreferences;
    private static SharedPreferences packagePreferences;

    private static SharedPreferences getDanmakuPreferences(Context context) {
        if (sSharedPreferences == null) {
            synchronized (PreferenceUtil.class) {
                if (sSharedPreferences == null) {
                    sSharedPreferences = context
                            .getSharedPreferences("danmaku",
                                    Context.MODE_PRIVATE);
                }
            }
        }

        return sSharedPreferences;
    }

    private static SharedPreferences getPackagePreferences(Context context) {
        if (packagePreferences == null) {
            synchronized (PreferenceUtil.class) {
                if (packagePreferences == null) {
                    // Builds the "<package>_preferences" name, the name Android gives an app's
                    // default preference file.
                    preferencesName = context.getPackageName() + "_preferences";

                    packagePreferences = context.getSharedPreferences(preferencesName,
                            Context.MODE_PRIVATE);
                }
            }
        }

        return packagePreferences;
    }

    public static String getShowCosCache(Context context) {
        // Returns an empty string when nothing has been stored.
        return getDanmakuPreferences(context).getString("show_cos_cache","");
    }

    public static void setShowCosCache(Context context, String showCosCache) {
        getDanmakuPreferences(context).edit().putString("show_cos_cache",showCosCache).apply();
    }

    public static float getFloat2(Context context, String key, float defValue) {
        return getDanmakuPreferences(context).getFloat(key, defValue);
    }

    public static void putFloat2(Context context, String key, float value) {
        getDanmakuPreferences(context).edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        return getDanmakuPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        getDanmakuPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        getDanmakuPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key, String defValue) {
        return getDanmakuPreferences(context).getString(key, defValue);
    }

    public static boolean containsDanmakuKey(Context context, String key) {
        return getDanmakuPreferences(context).contains(key);
    }

    /**
     * Unlike the other numbered accessors, this reads the package file, so keys written through
     * putFloat2, putBoolean2 or putString2 are not seen here.
     */
    public static int getInt2(Context context, String key, int defValue) {
        return getPackagePreferences(context).getInt(key, defValue);
    }

    public static boolean containsPackageKey(Context context, String key) {
        return getPackagePreferences(context).contains(key);
    }

}
