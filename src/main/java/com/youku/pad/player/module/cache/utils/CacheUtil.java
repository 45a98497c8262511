package com.youku.pad.player.module.cache.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.service.download.tryout.DownloadAccManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * Small helpers of the cache pages: sizes and speeds as text, keys of shows, the request data
 * string, and whether the VIP download acceleration runs.
 */
public class CacheUtil {

    private static final DecimalFormat ONE_DECIMAL = new DecimalFormat("0.0");

    private CacheUtil() {
    }

    /** A size in bytes as text: 512B, 1.5K, 20.0M, 1.2G. */
    public static String formatSize(long size) {
        if (size < 1024L) {
            return size + "B";
        }
        if (size < 1024L * 1024L) {
            return ONE_DECIMAL.format(size / 1024.0) + "K";
        }
        if (size < 1024L * 1024L * 1024L) {
            return ONE_DECIMAL.format(size / (1024.0 * 1024.0)) + "M";
        }
        return ONE_DECIMAL.format(size / (1024.0 * 1024.0 * 1024.0)) + "G";
    }

    /** A speed in bytes per second as text, e.g. 300KB/s. */
    public static String formatSpeed(Context context, long bytesPerSecond) {
        if (bytesPerSecond < 1024L * 1024L) {
            return (bytesPerSecond / 1024L) + "KB/s";
        }
        return ONE_DECIMAL.format(bytesPerSecond / (1024.0 * 1024.0)) + "MB/s";
    }

    /** The extra speed of the VIP acceleration, e.g. +300KB/s. */
    public static String formatVipSpeed(Context context, long bytesPerSecond) {
        return "+" + formatSpeed(context, bytesPerSecond);
    }

    public static String formatTraffic(Context context, long bytesPerSecond) {
        return formatVipSpeed(context, bytesPerSecond);
    }

    /**
     * The speeds of a task as the engine stores them ("download|connect", bytes per second):
     * element 0 the normal speed, element 1 the VIP one. Null when the text is not such a pair.
     */
    public static long[] parseSpeedValues(String speed) {
        if (TextUtils.isEmpty(speed)) {
            return null;
        }
        String[] parts = speed.split("\\|");
        long[] values = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Long.parseLong(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    public static long[] parseSpeed(String speed) {
        return parseSpeedValues(speed);
    }

    /** The key of one season of a show in the selections. */
    public static String buildKey(String showId, String stage) {
        return showId + "_" + stage;
    }

    public static String getShowKey(String showId, String stage) {
        return buildKey(showId, stage);
    }

    public static String getShowStageKey(String showId, String stage) {
        return buildKey(showId, stage);
    }

    /** Whether the path names an existing, non-empty file. */
    public static boolean fileIsValidate(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** The map as the JSON object string of a request's data. */
    public static String convertMapToDataStr(Map<String, ?> params) {
        return params == null ? "{}" : JSON.toJSONString(params);
    }

    public static boolean isTablet() {
        int size = Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isVipAccOpened() {
        return DownloadAccManager.getInstance().isRunning();
    }

    public static boolean isVipAccelerating() {
        return isVipAccOpened();
    }
}
