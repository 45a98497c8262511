package com.draralor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Network state, encoding and stream helpers of the player and download code, on
 * AppContextHolder.mContext.
 */
public class Util {
    /** Server time of the last play request, when the server sent one. */
    public static Long timeStamp;

    /** Server time minus local time, in milliseconds, once known. */
    public static long serverTimeOffset;

    public static boolean hasServerTimeOffset() {
        return serverTimeOffset != 0;
    }

    private static NetworkInfo activeNetwork() {
        if (AppContextHolder.mContext == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean hasInternet() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The TelephonyManager network type (such as 13 for LTE) of a mobile connection, -1 for Wi-Fi,
     * other networks or none.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getSubtype();
        }
        return -1;
    }

    public static int dip2px(float dp) {
        float density = AppContextHolder.mContext == null ? 1f
                : AppContextHolder.mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static String URLEncoder(String s) {
        if (s == null) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String convertStreamToString(InputStream is) {
        if (is == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Logger2.e("Util", e);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        return sb.toString();
    }
}
