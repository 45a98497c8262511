/*
 * Static helpers that decide whether the free-flow path applies, and that report free-flow
 * outcomes. isFreeFlowAvailable combines a config switch, mobile-data checks and the subscription
 * state read from FreeFlowManager's result. Two products are told apart by productId, and
 * getCarrierType turns them into the "wo" or "changshi" labels used in reports.
 * reportFreeFlowStats sends each outcome as a custom AnalyticsApi event.
 */
package com.youku.player2.unicom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.FreeFlowStatusEnum;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.player.PlayerConstants;
import com.youku.player.config.PlayerConfig;

import java.util.HashMap;

public class UnicomFreeFlowUtil {
    public static final String TAG = PlayerConstants.LOG_TAG;
    public static boolean freeFlowFlagA = false;
    public static int cachedNetworkType = -1;
    public static boolean freeFlowFlagB = false;
    public static boolean freeFlowFlagC = false;

    public static boolean freeFlowEnabled = true;

    /**
     * True only for the six listed codes from Util.getNetworkType(); any other code returns false.
     */
    public static boolean isMobileNetwork() {
        int netType = Util.getNetworkType();
        return netType == 13 || netType == 3 || netType == 8 || netType == 15 || netType == 10 || netType == 0;
    }

    public static boolean isMobileDataAvailable() {
        // All three must hold: a listed mobile code, not on wifi, and an internet connection.
        return isMobileNetwork() && !Util.isWifi() && Util.hasInternet();
    }

    //对联通免流的判断方便调用方法
    public static boolean isFreeFlowAvailable() {
        // Evaluation stops at the first false: the config switch first, then the network state,
        // and only then the subscription lookup.
        return PlayerConfig.getInstance().isUnicomFreeFlowEnabled() &&
                isMobileDataAvailable() &&
                (isWoSubscribed() || isChangshiSubscribed());
    }

    /**
     * 判断是否是免流wap方式
     * 如果是wifi和3gnet或者2gnet，则是非免流wap接口
     */
    public static boolean is3gWap(Context context) {
        // True only when the active network's extra info equals "3gwap" exactly (the match is
        // case-sensitive); with no active network or no extra info, the result is false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && (info.getExtraInfo() != null) && (info.getExtraInfo().equals("3gwap"))) {
            return true;
        }
        return false;
    }

    /**
     * If both checks were true, "wo" would win; with neither subscription the result is the empty
     * string.
     */
    public static String getCarrierType() {
        String type = "";
        if (isWoSubscribed()) {
            type = "wo";
        } else if (isChangshiSubscribed()) {
            type = "changshi";
        }

        return type;
    }

    public static void reportFreeFlowStats(String freetype, String freeResult, String phone,
                                           String vid, String ccode) {

        // A new map is built on each call, and the arguments are stored as given under fixed keys;
        // the event goes out under "FREE" with code 19999.
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("actiontype", "unnionfree");
        properties.put("freetype", freetype);
        properties.put("freeresult", freeResult);
        properties.put("freenumber", phone);
        properties.put("freevideo", vid);
        properties.put("freeshow", ccode);
        AnalyticsApi.sendCustomEvent("FREE", 19999, "", "", "", properties);
    }

    public static boolean isWoSubscribed() {
        YKFreeFlowResult result = FreeFlowManager.getInstance().getResult();
        // Needs a non-null result, the carrier literal, Subscribed status and this productId;
        // isChangshiSubscribed differs only in the productId.
        return (result != null &&
                "中国联通".equals(result.carrier)
                && FreeFlowStatusEnum.FreeFlowStatusSubscribed == result.status
                && "21156".equals(result.productId));
    }

    public static boolean isChangshiSubscribed() {
        YKFreeFlowResult result = FreeFlowManager.getInstance().getResult();
        return (result != null &&
                "中国联通".equals(result.carrier)
                && FreeFlowStatusEnum.FreeFlowStatusSubscribed == result.status
                && "22201".equals(result.productId));
    }
}
