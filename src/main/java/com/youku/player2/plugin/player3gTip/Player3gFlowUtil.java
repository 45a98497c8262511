/*
 * Static helpers for the 3G/4G playback tip, split into two groups. The first reports whether a
 * carrier flow package applies, combining the PlayerConfig feature switch with the subscription
 * and product flags that FreeFlowManager holds. The second reads the current connection through
 * ConnectivityManager. The "mobile" variants add the connection checks (not on Wi-Fi, and some
 * network connected) on top of the package checks. No results are stored here, so each call reads
 * the current state again.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.youku.kubus.Event;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.PlayerContext;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.player.config.PlayerConfig;
import com.youku.player2.data.PlayerData;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 3g4g中间件接入
 */
public class Player3gFlowUtil {

    /**
     * 是否有联通包月流量
     * @return
     */
    public static boolean isUnicomFlowReady() {
        // Only the unicom checks are gated by the feature switch; the mobile and telecom checks
        // below rely on FreeFlowManager alone.
        return PlayerConfig.getInstance().isFeatureCEnabled() &&  (FreeFlowManager.getInstance().isUnicomSubscribed());
    }

    /**
     * 是否有移动包月流量
     * @return
     */
    public static boolean isMobileFlowReady(Context context) {
        return  (FreeFlowManager.getInstance().isMobileSubscribed());
    }

    /**
     * 是否有电信包月流量
     * @param context
     * @return
     */
    public static boolean isTelecomFlowReady(Context context) {
        return  (FreeFlowManager.getInstance().isTelecomSubscribed());
    }

    /**
     * 是否有联通订购流量
     * @return
     */
    public static boolean isUnicomFlowOffer() {
        return PlayerConfig.getInstance().isFeatureCEnabled() && (FreeFlowManager.getInstance().isUnicomProduct22201());
    }

    /**
     * 是否有联通订购流量(移动网络)
     * @return
     */
    public static boolean isUnicomMobileFlowActive(Context context) {
        // Same product check as isUnicomFlowOffer, but false on Wi-Fi or when no network is
        // connected, so it holds only while data goes over cellular.
        return PlayerConfig.getInstance().isFeatureCEnabled() && !isWifi(context) && hasInternet(context) && (FreeFlowManager.getInstance().isUnicomProduct22201());
    }

    /**
     * 是否有联通产品订购流量
     * @return
     */
    public static boolean isCarrierFlowAvailable() {
        // True when either of the two unicom products is held; the OnMobile variant below adds the
        // same connection conditions as isUnicomMobileFlowActive.
        return PlayerConfig.getInstance().isFeatureCEnabled() && (FreeFlowManager.getInstance().isUnicomProduct21156() || FreeFlowManager.getInstance().isUnicomProduct22201());
    }

    /**
     * 是否有联通产品订购流量 (移动网络)
     * @return
     */
    public static boolean isCarrierFlowOnMobile(Context context) {
        return PlayerConfig.getInstance().isFeatureCEnabled() && !isWifi(context) && hasInternet(context) && (FreeFlowManager.getInstance().isUnicomProduct21156() || FreeFlowManager.getInstance().isUnicomProduct22201());
    }

    /**
     * 是否是3G wap
     * @return
     */
    public static boolean isWap3gConnection(Context context) {
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivitymanager.getActiveNetworkInfo();
        // The active network's extra info must match the fixed string exactly; a missing active
        // network or missing extra info gives false.
        if ((info != null) && (info.getExtraInfo() != null) && (info.getExtraInfo().equals("3gwap"))) {
            return true;
        }
        return false;
    }

    public static String value2String(float val) {
        String retVal = "";

        // Values of 1 or more are truncated, not rounded, so 2.7 becomes "2"; smaller values keep
        // one decimal rounded half up, so 0.25 becomes "0.3" and 0.04 becomes "0.0".
        if (val >= 1f) {
            retVal = (int)val + "";
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            retVal = df.format(val) + "";
        }

        return retVal;
    }

    /**
     * Synchronous request through the event dispatcher; the reply is cast, so whichever plugin
     * answers this request has to return PlayerData.
     */
    public static PlayerData getVideoInfoFrom(PlayerContext playerContext) {
        PlayerData playerData = (PlayerData) EventDispatcher.request(playerContext, new Event("kubus://player/request/getyouku_video_info"));
        return playerData;
    }

    public static SpannableString buildFlowLabel (float value) {
        SpannableString retVal;
        if (value > 0f) {
            retVal = new SpannableString(value2String(value) + "M 流量");
            // The span stops three characters before the end, before the space and the
            // two-character suffix, so only the number and "M" are enlarged 1.3 times. For 12.5
            // the span covers "12M", indices 0 to 3. A value of zero or below gets a fixed label
            // with no span.
            retVal.setSpan(new RelativeSizeSpan(1.3f), 0, retVal.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            retVal = new SpannableString("继续观看");
        }
        return retVal;
    }

    /**
     * 检测网络
     * @return 是否已经联网
     */
    public static boolean hasInternet (Context context) {
        boolean retVal = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                // Scans every network the manager knows about, not only the active one, and stops
                // at the first one in CONNECTED state; no manager or no list gives false.
                for (int i=0; i<networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        retVal = true;
                        break;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * 检测网络是否是wifi
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
        boolean retVal = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Judged by the active network only: true just when one exists and its type is Wi-Fi.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                retVal = true;
            } else {
                retVal = false;
            }
        } else {
            retVal = false;
        }

        return retVal;
    }

}
