package com.youku.danmaku.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the danmaku module: emptiness checks, time and count formatting,
 * unit conversion, device facts and image urls.
 */
public class DanmakuUtils2 {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Milliseconds as mm:ss.SSS (hours are folded into the minutes). */
    public static String formatTime(long timeMs) {
        long minutes = timeMs / 60000;
        long seconds = (timeMs / 1000) % 60;
        long millis = Math.abs(timeMs % 1000);
        return String.format(Locale.US, "%02d:%02d.%03d", minutes, Math.abs(seconds), millis);
    }

    /** A play position in milliseconds as mm:ss. */
    public static String formatPlayTime(Integer timeMs) {
        long seconds = timeMs == null ? 0 : timeMs / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Counts of ten thousand and more are shown in units of ten thousand ("1.2w"). */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        BigDecimal tenThousands = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000), 1, BigDecimal.ROUND_DOWN);
        return tenThousands.stripTrailingZeros().toPlainString() + "w";
    }

    public static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static String getDeviceId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** Asks the image service for a resized copy: mode (e.g. m_fill), width and height, then any extra suffix. */
    public static String buildImageUrl(String url, String mode, int width, int height, String suffix) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        String process = "image/resize," + mode + ",w_" + width + ",h_" + height + (suffix == null ? "" : suffix);
        return appendQueryParameter(url, "x-oss-process", process);
    }

    public static String appendQueryParameter(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || value == null) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    public static void loadImage(ImageView view, int placeholderResId, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholderResId);
            return;
        }
        Phenix.instance().load(url).placeholder(placeholderResId).error(placeholderResId).into(view);
    }
}
