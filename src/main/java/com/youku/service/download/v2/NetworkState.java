/*
 * Caches connectivity flags read from Util on first use, and keeps a host name against which URLs
 * are matched.
 */
package com.youku.service.download.v2;

import com.draralor.utils.Util;

import java.net.URL;

public class NetworkState {
    protected static volatile boolean wifi = true;
    protected static volatile boolean internet = true;
    private static volatile boolean initialized = false;
    protected static volatile String host = "media.cdn.example";

    static void setup() {
        if (!initialized) {
            wifi = Util.isWifi();
            // The second check runs only when not on Wi-Fi; on Wi-Fi internet stays false, which
            // hasInternet covers by OR-ing in wifi.
            internet = !wifi && Util.hasInternet();
            initialized = true;
        }
    }

    public static boolean isWifi() {
        setup();
        return wifi;
    }

    public static boolean hasInternet() {
        setup();
        return wifi || internet;
    }

    public static boolean isHostMatch(String url) {
        boolean result = false;
        try {
            String host = new URL(url).getHost();
            // A malformed URL, or one whose host differs, gives false.
            result = NetworkState.host.equals(host);
        } catch (Exception exception) {
            result = false;
        }
        return result;
    }

    public static void setHost(String url) {
        try {
            String host = new URL(url).getHost();
            // An unparsable URL leaves the stored host unchanged.
            NetworkState.host = host;
        } catch (Exception exception) {
        }
    }
}
