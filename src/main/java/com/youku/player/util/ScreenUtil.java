package com.youku.player.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.taobao.orange.OrangeConfig;
import com.youku.player2.util.DefinitionHelper;

/**
 * The screen and picture values of the older player: the screen's size and density, the device id,
 * the names of qualities and channels, and the picture-enhance strength of a channel.
 */
public class ScreenUtil {
    private static final float DEFAULT_ENHANCE = 0.7f;

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    public static int getDensityDpi(Activity activity) {
        return metrics(activity).densityDpi;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The screen's size and density as ad request parameters. */
    public static String getDisplayParams(Activity activity) {
        DisplayMetrics metrics = metrics(activity);
        return "&screen_width=" + metrics.widthPixels + "&screen_height=" + metrics.heightPixels
                + "&density=" + metrics.density;
    }

    /** The name of a quality code (4 is 1080p). */
    public static String getDefinitionName(Context context, int quality) {
        return DefinitionHelper.getDefinitionText(quality);
    }

    /** The category name of a channel id, as the play history keeps it; "" for another channel. */
    public static String getCategory(int cid) {
        switch (cid) {
            case 96:
                return "电影";
            case 97:
                return "电视剧";
            case 85:
                return "综艺";
            case 86:
                return "娱乐";
            case 91:
                return "资讯";
            default:
                return "";
        }
    }

    /** The picture-enhance (U+) strength of a channel: the config's value for the channel id, else 0.7. */
    public static float getEnhanceValue(int cid) {
        String value = OrangeConfig.getInstance().getConfig("player_enhance", String.valueOf(cid), null);
        try {
            return value == null ? DEFAULT_ENHANCE : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return DEFAULT_ENHANCE;
        }
    }

    public static float getUplusValue(int cid) {
        return getEnhanceValue(cid);
    }
}
