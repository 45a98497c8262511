package com.youku.playerservice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Collections;

/**
 * Helpers of the play request: network kind, device level, ids and paths.
 */
public class PlayUtils {
    /**
     * 1 on Wi-Fi, 4 on a mobile network, 0 without a network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 4;
    }

    /**
     * The device's first IPv4 address outside loopback, or "".
     */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            return "";
        }
        return "";
    }

    /**
     * What the device can decode, compared with the need of each stream kind: 162 a CPU core.
     */
    public static int getDeviceLevel(Context context) {
        return Runtime.getRuntime().availableProcessors() * 162;
    }

    /**
     * A video id is the encoded id that starts with "X", or a plain number.
     */
    public static boolean isVideoId(String vid) {
        return !TextUtils.isEmpty(vid) && (vid.startsWith("X") || TextUtils.isDigitsOnly(vid));
    }

    public static String encodeParam(String value) {
        return encode(value);
    }

    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Where the player caches the video of a url: a file named by the url's hash in the cache
     * folder.
     */
    public static String getCachePath(String url) {
        if (TextUtils.isEmpty(url) || AppContextHolder.mContext == null) {
            return null;
        }
        File dir = new File(AppContextHolder.mContext.getCacheDir(), "player");
        return new File(dir, Integer.toHexString(url.hashCode())).getAbsolutePath();
    }

    /**
     * A local path as the player opens it: with a "file://" scheme.
     */
    public static String formatLocalPath(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("file://")) {
            return path;
        }
        return "file://" + path;
    }
}
