package com.jalsavan.analytics.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and app facts that the analytics records carry. Identifiers the app may not read give
 * "".
 */
public class CommonUtils {
    private static final String TAG = "HVT";

    /** The application context of the last call that passed one, for the context-free getters. */
    private static Context sContext;

    private static Context remember(Context c) {
        if (c != null) {
            sContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
        return c;
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void printLog(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static String getAndroidId(Context c) {
        String id = Settings.Secure.getString(remember(c).getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The advertising id is not read on this device build: always "". */
    public static String getAaid(Context c) {
        return "";
    }

    private static String metaData(Context c, String name) {
        try {
            ApplicationInfo info = remember(c).getPackageManager()
                    .getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            printLog("CommonUtils", e.getMessage());
        }
        return "";
    }

    /** AnalyticsConfig.appKey, else the manifest meta-data "HVT_APPKEY". */
    public static String getAppKey(Context c) {
        if (AnalyticsConfig.appKey != null && AnalyticsConfig.appKey.length() > 0) {
            return AnalyticsConfig.appKey;
        }
        return metaData(c, "HVT_APPKEY");
    }

    /** The manifest meta-data "HVT_CHANNEL". */
    public static String getChannel(Context c) {
        return metaData(c, "HVT_CHANNEL");
    }

    public static String getAppVersion(Context c) {
        try {
            PackageInfo info = remember(c).getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context c) {
        return remember(c).getPackageName();
    }

    public static String getSdkVersion(Context c) {
        return HvtConstants.sdkVersion;
    }

    public static String getV() {
        return HvtConstants.dataVersion;
    }

    public static String getOsBuild(Context c) {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** MD5 of the package name and the Android id: the key of this install. */
    public static String getDeviceKey(Context c) {
        return Md5Utility.getMD5(getPackageName(c) + getAndroidId(c));
    }

    /** The Android id, or the device key where it is empty. */
    public static String getDeviceId(Context c) {
        String id = getAndroidId(c);
        return id.length() > 0 ? id : getDeviceKey(c);
    }

    public static String getHardwareToken() {
        return Md5Utility.getMD5(Build.HARDWARE + Build.BOARD + Build.BRAND);
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber(Context c) {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    private static TelephonyManager telephony(Context c) {
        return c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int getPhoneType(Context c) {
        TelephonyManager tm = telephony(remember(c));
        return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
    }

    /** The device id needs a permission that the app does not ask for here: "". */
    public static String getImei(Context c) {
        return "";
    }

    /** The subscriber id needs a permission that the app does not ask for here: "". */
    public static String getImsi(Context c) {
        return "";
    }

    /** The network operator (MCC and MNC) of the SIM, "" without one. */
    public static String getCarrierCode() {
        TelephonyManager tm = telephony(sContext);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context c) {
        ConnectivityManager cm = c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "wifi", "mobile" or "" without a connection. */
    public static String getNetworkType(Context c) {
        NetworkInfo info = activeNetwork(remember(c));
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The mobile network subtype name (such as "LTE"), or the connection type on Wi-Fi. */
    public static String getNetMode() {
        NetworkInfo info = activeNetwork(sContext);
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : info.getTypeName();
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context c) {
        WifiManager wm = (WifiManager) remember(c).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** The first non-loopback IPv4 address of the device. */
    public static String getIpAddress(Context c) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            printLog("CommonUtils", "getIpAddress " + e.getMessage());
        }
        return "";
    }

    public static String getUserAgent(Context c) {
        remember(c);
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    /** True when an su binary lies in one of the usual places. */
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
