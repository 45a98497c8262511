// Stand-in for the UT analytics SDK's network helper: the kind of the active connection and the wifi MAC address.
package com.alibaba.analytics.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
    private static final String UNKNOWN = "Unknown";

    /** "Wi-Fi", "2G", "3G", "4G" or "Unknown" for the running application's active connection. */
    public static String getNetworkType() {
        return getAccess(currentApplication());
    }

    public static String getAccess(Context context) {
        if (context == null) {
            return UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return UNKNOWN;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "Wi-Fi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
                    case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        return "3G";
                }
            }
            return UNKNOWN;
        } catch (RuntimeException ex) {
            return UNKNOWN;
        }
    }

    public static String getWifiAddress(Context context) {
        if (context == null) {
            return "00:00:00:00:00:00";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "00:00:00:00:00:00" : mac;
        } catch (RuntimeException ex) {
            return "00:00:00:00:00:00";
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception ex) {
            return null;
        }
    }
}
