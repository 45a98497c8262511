/*
 * Tracks the device's network kind as a byte code, with 0 for none, 1 for mobile and 2 for wifi,
 * and offers static helpers that query ConnectivityManager. getConnectivityState picks one code,
 * preferring wifi over mobile, and a caller stores it with setNetworkType. Writes through
 * setNetworkType and each getConnectivityState call share one static lock.
 */
package com.youku.vip.lib.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VipNetworkState{
    public static final String TAG = VipNetworkState.class.getSimpleName();

    /**
     * 2:wifi,1:mobile,0:null
     */
    private byte               _type = NETWORK_TYPE_UNCONNECT;

    /**
     * 与判断网络状态的时候是等同于null
     */
    public static final byte   NETWORK_TYPE_UNCONNECT = 0;

    /** The Constant NETWORK_TYPE_MOBILE. */
    public static final byte   NETWORK_TYPE_MOBILE = 1;

    /** The Constant NETWORK_TYPE_WIFI. */
    public static final byte   NETWORK_TYPE_WIFI = 2;

    public static final Object mLock           = new Object();

    public int getNetworkType() {
        return this._type;
    }

    /**
     * Indexed by the type code, and getConnectivityState yields only 0 to 2; codes 3 to 5 can come
     * only from setNetworkType, and a code above 5 or below 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] networkTypeArray = { "null", "mobile", "wifi", "gprs", "3g", "4g" };

    public String getNetworkTypeString() {
        // For example, a code of 2 gives "wifi".
        return networkTypeArray[this._type];
    }

    public void setNetworkType(byte type) {
        synchronized (mLock) {
            this._type = type;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // Returns true on the first network found in the CONNECTED state, and false when the
        // service or its list is null or none is connected.
        boolean netConnected = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        netConnected = true;
                        break;
                    }
                }
            }
        }
        return netConnected;
    }

    public static byte getConnectivityState(Context context) {
        synchronized (mLock) {
            byte type = NETWORK_TYPE_UNCONNECT;
            ConnectivityManager conman = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null NetworkInfo for a type yields a null state, which then counts as not
            // connected.
            NetworkInfo.State mobile = conman
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? conman
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                    : null;

            NetworkInfo.State wifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null ? conman
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                    : null;

            // Wifi is tested first, so when both wifi and mobile are connected the result is
            // NETWORK_TYPE_WIFI.
            if (wifi == NetworkInfo.State.CONNECTED) {
                VipLogger.d("Network", "Network state: getConnectivityState >> type == NETWORK_TYPE_WIFI");
                type = NETWORK_TYPE_WIFI;
            } else if (mobile == NetworkInfo.State.CONNECTED) {
                VipLogger.d("Network", "Network state: getConnectivityState >> type == NETWORK_TYPE_MOBILE");
                type = NETWORK_TYPE_MOBILE;
            } else {
                VipLogger.d("Network", "Network state: getConnectivityState >> type == NETWORK_TYPE_NULL");
                type = NETWORK_TYPE_UNCONNECT;
            }
            return type;
        }
    }

}
