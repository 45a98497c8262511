/*
 * Static helpers for the player: a once-per-month check kept in preferences, a click debounce, a
 * preference-driven switch decision, device queries (auto-rotate setting, SIM carrier label, board
 * platform read from a system property by reflection) and a builder for JSON object text. All
 * state sits in static fields shared by every caller in the process. The click debounce overwrites
 * lastClickTime on each check. The CPU name is reused once it is non-empty.
 */
package com.youku.player2.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.youku.player.util.PreferenceUtil;
import com.youku.playerservice.data.SdkVideoInfo;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public final class CommonUtils {
    public static final String TAG = CommonUtils.class.getSimpleName();
    public static boolean isVipUserTemp = false;
    /**
     * Written by checkClickEvent on each call and compared against by the next call.
     */
    public static long lastClickTime = 0;
    public static long currentClickTime = 0;
    public static long lastTipTime = 0;
    public static long lastPauseTime = 0;
    public static long lastSeekTime = 0;
    public static long lastDownloadTipTime = 0;
    public static String cacheAutoDownloadTipKey = "cache_auto_download_tip";
    public static int tipShowLimit = 4;
    private static Calendar cachedCalendar = null;

    private CommonUtils() {

    }

    /**
     * A stored value that differs from the current yyyy_MM text, or no stored value at all, counts
     * as a change. The new month is saved at once, so later calls in the same month return false.
     */
    public static boolean checkAndSaveMonth(String key) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM");
        String currentMonth = df.format(new Date());
        String lastSavedMonth = PreferenceUtil.getPreference(key);
        boolean isMonthChanged = false;
        if (!currentMonth.equals(lastSavedMonth)) {
            PreferenceUtil.savePreference(key, currentMonth);
            isMonthChanged = true;
        }
        return isMonthChanged;
    }

    public static boolean isLocalVideo(SdkVideoInfo video) {
        if (video == null) {
            return false;
        }

        return "local".equals(video.getPlayType());
    }

    /**
     * A stored u_switch value wins: 1 enables and any other stored value disables. Only when
     * nothing is stored (the -1 default) does playUState decide, and then only 1 enables. Example:
     * stored -1 with playUState 1 gives true; stored 0 with playUState 1 gives false.
     */
    public static boolean isUSwitchEnabled(int playUState) {
        int preferenceInt = PreferenceUtil.getPreferenceInt("u_switch", -1);
        String uswitch = "u_switch ----> " + preferenceInt
                + " / playUState ----> " + playUState;
        boolean result = true;
        if (preferenceInt == -1) {
            if (playUState != 1) {
                result = false;
            }

        } else if (preferenceInt != 1) {
            result = false;
        }
        return result;
    }

    /**
     * 防止快速点击
     *
     * @return
     */
    public static boolean checkClickEvent() {
        return checkClickEvent(1000);
    }

    /**
     * Returns true only if more than defaultTime ms have passed since the previous call.
     * lastClickTime is overwritten even when the result is false, so fast repeated taps keep
     * extending the block. Example: calls at t, t+600 and t+1200 with 1000 give true, false,
     * false.
     */
    public static boolean checkClickEvent(long defaultTime) {
        currentClickTime = System.currentTimeMillis();
        long tempTime = defaultTime;
        boolean result = (currentClickTime - lastClickTime) > tempTime;
        lastClickTime = currentClickTime;
        return result ;
    }

    /**
     * Needs AppContextHolder.mContext set. A missing setting (default 0) or any exception,
     * including a null context, gives false.
     */
    public static boolean isAutoRotateOn() {
        boolean isOpen = false;
        try {
            final ContentResolver contentResolver = AppContextHolder.mContext.getContentResolver();
            if (Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                isOpen = true;
            } else {
                isOpen = false;
            }
        } catch (Exception e) {
            isOpen = false;
            e.printStackTrace();
        }

        return isOpen;
    }

    /**
     * Null input or a failure while formatting gives an empty string.
     */
    public static String getStackTrace(Throwable ta) {
        String stackTraceMsg = "";
        try {
            if (ta != null) {
                stackTraceMsg = Log.getStackTraceString(ta);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stackTraceMsg;
    }

    /**
     * 获取运营商名称
     */
    public static String getCarrierName(Context context) {
        // The SIM operator code is matched against three fixed code lists. A null context, a null
        // operator or any unlisted code returns an empty string.
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            if (operator != null) {
                if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                    // mobile
                    return "mobile";
                } else if (operator.equals("46001") || operator.equals("46006")) {
                    // unicom
                    return "unicom";
                } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                    // telecom
                    return "telecom";
                }
            }
        }

        return "";
    }
    /**
     * Each entry whose key and value are both non-null is written as two fastjson-quoted strings
     * and a comma. Entries that fail to serialize are logged and skipped. Example: {a=1, b=null}
     * gives {"a":"1"}, while null, empty or fully skipped input gives {}.
     */
    public static String convertMapToDataStr(Map<String, String> input) {
        StringBuilder dataStrBuilder = new StringBuilder(64).append("{");
        if(null != input && !input.isEmpty()){
            Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, String> item = iterator.next();
                String key = item.getKey();
                String value = item.getValue();
                if(null == key || null == value){
                    continue;
                }
                try {
                    dataStrBuilder.append(JSON.toJSONString(key)).append(":").append(JSON.toJSONString(value)).append(",");
                } catch (Throwable e) {
                    StringBuilder errorTips = new StringBuilder(64).append("[converMapToDataStr] convert key=").append(key);
                    errorTips.append(",value=").append(value).append(" to dataStr error.");
                    Logger2.e("mtopsdk.ups ReflectUtil", errorTips.toString(), e);
                    continue;
                }
            }
            // A length above 1 means at least one pair was appended, so the last character is a
            // comma. With only the opening brace, nothing is removed.
            int lastIndex = dataStrBuilder.length();
            if(lastIndex > 1){
                dataStrBuilder.deleteCharAt(lastIndex-1);
            }
        }
        return dataStrBuilder.append("}").toString();
    }

    //==============================================================
    private static double cachedCpuFreq = 0;

    /**
     * Cache for getCpuName; empty means not yet read.
     */
    private static String mCpuName = "";

    /*
     * Returns the board platform name, read once and then cached.
     * */
    public static String getCpuName(Context context) {
        // An empty property value is never cached, so each call then reads the property again.
        if (!TextUtils.isEmpty(mCpuName)) {
            String log = "cup name is saved :" + mCpuName;
            return mCpuName;
        } else {
            mCpuName = getSystemProperty(context, "ro.board.platform");
            String log = "get ro.board.platform --> " + mCpuName;
            return mCpuName;
        }
    }

    /*
     * Reads a system property through android.os.SystemProperties via reflection.
     * */
    private static String getSystemProperty(Context context, String key) {
        String ret = "";
        try {
            // The static get(String) is found and invoked on the loaded class. Any lookup or
            // invocation failure, including a null context, returns an empty string.
            Class<?> SystemProperties = context.getClassLoader()
                    .loadClass("android.os.SystemProperties");
            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getMethod("get", paramTypes);
            // Parameters
            Object[] params = new Object[1];
            params[0] = new String(key);
            ret = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            iAE.printStackTrace();
            ret = "";
        } catch (Exception e) {
            ret = "";
            e.printStackTrace();
        }
        return ret;

    }
    //==============================================================
}
