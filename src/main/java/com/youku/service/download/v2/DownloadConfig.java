package com.youku.service.download.v2;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.http.ApiUrls;
import com.youku.service.ServiceLocator;

/**
 * Switches and limits of the download engine. Values are read from the "download_config"
 * preferences, where a config push stores them; an absent key gives the built-in default. The
 * rollout rates default to 1 (the feature is on for every user).
 */
public class DownloadConfig {
    static final String PREFS = "download_config";

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : ServiceLocator.context;
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key, String def) {
        try {
            return prefs(context).getString(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return Boolean.parseBoolean(get(context, key, String.valueOf(def)));
    }

    private static float getFloat(Context context, String key, float def) {
        try {
            return Float.parseFloat(get(context, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long getLong(Context context, String key, long def) {
        try {
            return Long.parseLong(get(context, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean isAntiHijackEnabled(Context context) {
        return getBoolean(context, "anti_hijack", false);
    }

    public static boolean isTryValiEnabled(Context context) {
        return getBoolean(context, "try_vali", false);
    }

    public static boolean isConcurrentEnabled(Context context) {
        return getBoolean(context, "concurrent", true);
    }

    public static double getConcurrentThreshold(Context context, double def) {
        return getFloat(context, "concurrent_threshold", (float) def);
    }

    public static boolean isP2pEnabled(Context context) {
        return getBoolean(context, "p2p", false);
    }

    public static boolean isFixIncorrectFileSize(Context context) {
        return getBoolean(context, "fix_file_size", true);
    }

    /** Host used instead of the CDN host on mobile networks; empty for none. */
    public static String get4gScheduleRegion(Context context) {
        return get(context, "4g_schedule_region", "");
    }

    /**
     * Address ("http://host:port" or "host:port") of the play-info service that gives the segment
     * list of a download; by default the content host of this machine.
     */
    public static String getPlayInfoHost(Context context) {
        return get(context, "play_info_host", ApiUrls.contentHost());
    }

    public static boolean isVipAuthorityEnabled(Context context) {
        return getBoolean(context, "vip_authority", false);
    }

    public static boolean isShowVipDialog(Context context) {
        return getBoolean(context, "show_vip_dialog", true);
    }

    /** Milliseconds to wait for the VIP download flag. */
    public static int getVipRequestTimeout(Context context) {
        return (int) getLong(context, "vip_request_timeout", 5000L);
    }

    public static float getAutodeleteRate(Context context) {
        return getFloat(context, "autodelete_rate", 1f);
    }

    /** Hours after which a watched download is removed. */
    public static long getAutoDeleteInterval() {
        return getLong(null, "autodelete_interval", 72L);
    }

    public static long getAutoDeleteIntervalTime() {
        return getAutoDeleteInterval();
    }

    public static float getSubscribeRate(Context context) {
        return getFloat(context, "subscribe_rate", 1f);
    }

    public static int getSubscribeMaxSize() {
        return (int) getLong(null, "subscribe_max_size", 200L);
    }

    public static long getSubscribeMergeInterval() {
        return getLong(null, "subscribe_merge_interval", 24L * 3600L * 1000L);
    }

    /**
     * Comma-separated show types that subscription downloads accept; by default the three that the
     * cache panel offers it for (97 series, 85 variety, 100 anime).
     */
    public static String getSubscribeSupportType() {
        return get(null, "subscribe_support_type", "97,85,100");
    }
}
