/*
 * Gathers device, network and location details for the tracker and builds timestamps. Most
 * identifier getters share one pattern: read a cached value with F.getPreference, query the system
 * only when it is missing or empty, and store a non-empty result with F.savePreference, so later
 * calls return the saved value. getGUID and getGDID are built from getMAC and getIMEI, so those
 * caches fill as a side effect. The no-argument methods read the static BaseTracker.context, which
 * must be set before they are called.
 */
package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.Device;

import java.util.Calendar;
import java.util.UUID;

public class CommonUnitil {

    /**
     * Returns epoch milliseconds with a dot before the last three digits, then "T" and the zone's
     * raw offset in whole hours. For example, 1234567890123 ms in a +8h zone gives
     * "1234567890.123T+08:00".
     */
    public static String creatTime() {
        Calendar calendar = Calendar.getInstance();
        long unixTime = calendar.getTimeInMillis();

        String unixTimeGMT = unixTime + "";
        unixTimeGMT = unixTimeGMT.substring(0, unixTimeGMT.length() - 3) + "." + unixTimeGMT.substring(unixTimeGMT.length() - 3, unixTimeGMT.length());

        // getRawOffset ignores daylight saving, and integer division truncates half-hour zones, so
        // +5:30 becomes 5.
        int intoffset = calendar.getTimeZone().getRawOffset() / 1000 / 60 / 60;
        String offset = "";
        // Zero is not greater than zero, so a UTC zone is written as "-00:00".
        if (intoffset > 0) {
            offset = "+";
        } else {
            offset = "-";
        }
        // Two-digit hours such as -10 give "-10", while single digits are zero-padded, so 3 gives
        // "+03".
        if (Math.abs(intoffset) > 9) {
            offset = offset + Math.abs(intoffset);
        } else {
            offset = offset + "0" + Math.abs(intoffset);
        }
        offset = offset + ":00";
        return unixTimeGMT + "T" + offset;
    }

    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network as well as when the active one is not Wi-Fi.
        return activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True if any network the manager knows of is CONNECTED, not only the active one; a null
     * manager or array yields false.
     */
    public static boolean hasInternet(Context context) {
        boolean flag = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivitymanager != null) {
            NetworkInfo anetworkinfo[] = connectivitymanager.getAllNetworkInfo();
            if (anetworkinfo != null) {
                for (int i = 0; i < anetworkinfo.length; i++)
                    if (anetworkinfo[i].getState() == android.net.NetworkInfo.State.CONNECTED) {
                        flag = true;
                        break;
                    }

            }
        }
        return flag;
    }

    public static String getGUID(Context context) {
        String guid = F.getPreference(context, "guid");
        if (guid == null || guid.length() <= 0) {
            // The trailing "&&" is the only difference from getGDID's input, so the two ids differ
            // even for the same MAC and IMEI.
            guid = F.md5(getMAC(context) + "&" + getIMEI(context) + "&&");
            if (guid != null && guid.length() > 0) {
                F.savePreference(context, "guid", guid);
            }else{
                guid = "";
            }
        }
        return guid;
    }
    public static String getGDID(Context context) {
        String gdid = F.getPreference(context, "gdid");
        if (gdid == null || gdid.length() <= 0) {
            gdid = F.md5(getMAC(context) + "&" + getIMEI(context));
            if (gdid != null && gdid.length() > 0) {
                F.savePreference(context, "gdid", gdid);
            }else{
                gdid = "";
            }
        }
        return gdid;
    }


    /**
     * Unlike the other getters, this always ends with a saved value: any exception in the lookup,
     * such as a null device id, falls back to a random UUID.
     */
    public static String getUUID(Context context) {
        String uuid;
        try {
            uuid = F.getPreference(context, "uuid");
            if (uuid == null || uuid.length() <= 0) {
                TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                final String tmDevice, tmSerial, androidId;
                tmDevice = tm.getDeviceId();
                tmSerial = tm.getSimSerialNumber();
                androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                if (tmSerial != null && tmSerial.length() != 0) {
                    // The high 64 bits come from the Android ID hash, and the low bits come from
                    // the device id hash shifted into the upper half, ORed with the SIM serial
                    // hash.
                    UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                    uuid = deviceUuid.toString();
                    F.savePreference(context, "uuid", uuid);
                } else {
                    // Without a SIM serial the id is random, so it stays stable only through the
                    // saved preference.
                    uuid = UUID.randomUUID().toString();
                    F.savePreference(context, "uuid", uuid);
                }
            }
        } catch (Exception e) {
            uuid = UUID.randomUUID().toString();
            F.savePreference(context, "uuid", uuid);
        }

        return uuid;
    }

    public static String getAndroidId(Context context) {
        String android_id = F.getPreference(context, "android_id");
        if (android_id == null || android_id.length() <= 0) {
            android_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            if (android_id != null && android_id.length() > 0) {
                F.savePreference(context, "android_id", android_id);
            }else{
                android_id = "";
            }

        }
        return android_id;
    }

    public static String getIMEI(Context context) {
        String imei = F.getPreference(context, "imei");
        if (imei == null || imei.length() <= 0) {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if (imei != null && imei.length() > 0) {
                F.savePreference(context, "imei", imei);
            }else{
                imei = "";
            }
        }
        return imei;
    }

    public static String getMAC(Context context) {
        String mac = F.getPreference(context, "mac");
        if (mac == null || mac.length() <= 0) {
            // The MAC comes from the current Wi-Fi connection info; a null or empty answer becomes
            // "" and is not cached.
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mac = wifi.getConnectionInfo().getMacAddress();
            if (mac != null && mac.length() > 0) {
                F.savePreference(context, "mac", mac);
            }else{
                mac = "";
            }
        }
        return mac;
    }


    /**
     * Returns "" when the lookup fails, including when there is no active network: info is then
     * null and the exception is swallowed.
     */
    public static String getNetTypeName() {
        String nettypename = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) BaseTracker.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info.getTypeName() == null || info.getTypeName().length() == 0) {
                nettypename = "";
            } else {
                nettypename = info.getTypeName();
            }
        } catch (Exception e) {
        }
        return nettypename;
    }

    public static String getOperate() {
        String name = "";
        try {
            TelephonyManager mTMgr = (TelephonyManager) BaseTracker.context
                    .getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String SimOperatorName = mTMgr.getSimOperatorName();
            String SimOperator = mTMgr.getSimOperator();
            if ((SimOperatorName == null || SimOperatorName.length() == 0)
                    && (SimOperator == null || SimOperator.length() == 0)) {
                name = "";
            } else {
                // Joins the operator name and code with "_". If only one is present, Java string
                // concatenation writes the other as "null", for example "null_X".
                name = SimOperatorName + "_" + SimOperator;
                name = F.URLEncoder(name);
            }
        } catch (Exception e) {
        }
        return name;
    }


    /**
     * Stores the last known position in the static Device.longitude and Device.latitude, trying
     * GPS first and then the network provider. If neither has a fix, the previous values are kept.
     */
    public static void getLocationInfo() {

        try {

            LocationManager locationManager = (LocationManager) BaseTracker.context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);


            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (location != null) {
                Device.longitude = location.getLongitude() + "";
                Device.latitude = location.getLatitude() + "";
            }

        } catch (IllegalArgumentException e) {
            if (BaseTracker.DEBUG) {
                Log.d("位置", "getLocationInfo IllegalArgumentException failed");
            }
        } catch (Exception e) {
            if (BaseTracker.DEBUG) {
                Log.d("位置", "getLocationInfo Exception failed");
            }
        }

    }
}
