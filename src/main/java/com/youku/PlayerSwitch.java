/*
 * Decides once, when the class is first loaded, whether the old or the new player is used, and
 * exposes the result through getUseOldPlayer. Marker files on external storage can force the
 * choice. Otherwise decideUseOldPlayer reads keys under youku_player_switch from Orange and
 * combines a utdid list, a hash bucket, and API-level, brand and model exclusion lists. The static
 * initializer then reports the outcome to AppMonitor. The two helper methods do the list lookup
 * and the bucket test used by that decision.
 */
package com.youku;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.orange.OrangeConfig;
import com.youku.network.MtopClient;

import java.io.File;

public class PlayerSwitch {

    /**
     * Cached decision returned by getUseOldPlayer; only the static initializer sets it.
     */
    static private boolean useOldPlayer = false;
    /**
     * True when a marker file decided the player, in which case the Orange config is never read.
     */
    static boolean switchOverridden = false;


    static {
        useOldPlayer = false;

        //选择播放器使用的版本：true，使用旧版；false，使用新版
        //如果当前UTDID在解析通灵列表中则使用旧版播放器
        //读orange的开关，需要分别读5个key：
        // utdidList、onePlayerBucketDefinition、excludeApiLevelList、excludeBrandList、excludeDeviceList
        File start2 = new File("/sdcard/oldplayer");
        // The oldplayer marker is checked first, so if both marker files exist the old player
        // wins.
        if (start2 != null && start2.exists()) {
            useOldPlayer = true;
            switchOverridden = true;
        } else {
            File oneplatest = new File("/sdcard/oneplayer");
            if (oneplatest != null && oneplatest.exists()) {
                useOldPlayer = false;
                switchOverridden = true;
            }
        }
        if (!switchOverridden) {
            // 使用Orange开关决定用新、旧哪个播放器。
            useOldPlayer = decideUseOldPlayer();
        }

        // Reports the final choice as "1" for the old player and "2" for the new one.
        AppMonitor.Alarm.commitSuccess(
                "YoukuPlayer",
                "youku_player_switch",
                useOldPlayer ? "1" : "2");

    }

    public static boolean getUseOldPlayer() {
        return useOldPlayer;
    }

    /**
     * Returns true (old player) at once when the utdid is in utdidList. Otherwise each later list
     * that is set replaces the previous result, and a set excludeDeviceList returns directly. An
     * exception in a step keeps the previous result. Example: a utdid inside the bucket gives
     * true, but a set excludeApiLevelList that contains the current SDK level turns it to false.
     */
    public static boolean decideUseOldPlayer() {
        String unid = "";
        String utdid = "";
        String userId = "";
        // Without an Mtop instance the ids stay empty, so list matching and bucketing run on the
        // empty string.
        if (MtopClient.getMtopInstance() != null) {
            utdid = MtopClient.getMtopInstance().getUtdid();
            unid = MtopClient.getMtopInstance().getDeviceId();
            userId = MtopClient.getMtopInstance().getUserId();
        }

        //*******黑白名单*************************************************
        boolean userBlackList = true;
        String utdidList = OrangeConfig.getInstance().getConfig("youku_player_switch", "utdidList", "");
        boolean useOld = false;
        try {
            if (!TextUtils.isEmpty(utdidList)) {
                useOld = containsIgnoreCase(utdid, utdidList.split(","));
            }
        } catch (Exception e1) {
            useOld = false;
        }
        if (!useOld) {
            // Each configured list below overrides the result of the previous one.
            String onePlayerBucketDefinition = OrangeConfig.getInstance().getConfig("youku_player_switch", "onePlayerBucketDefinition", "");
            try {
                if (!TextUtils.isEmpty(onePlayerBucketDefinition)) {
                    String[] bdefined = onePlayerBucketDefinition.split(",");
                    // Expects "modulus,lower,upper". Fewer than three entries or a non-numeric
                    // part throws, and the catch keeps the utdid-list result.
                    useOld = isUtdidInBucket(utdid, bdefined[0], bdefined[1], bdefined[2]);
                }
            } catch (Exception e) {
            }
            String excludeList = OrangeConfig.getInstance().getConfig("youku_player_switch", "excludeApiLevelList", "");
            try {
                if (!TextUtils.isEmpty(excludeList)) {
                    useOld = !containsIgnoreCase(Build.VERSION.SDK_INT + "", excludeList.split(","));
                }
            } catch (Exception e) {
            }
            String excludeBrandList = OrangeConfig.getInstance().getConfig("youku_player_switch", "excludeBrandList", "");
            try {
                if (!TextUtils.isEmpty(excludeBrandList)) {
                    String[] defindExcludeBrandList = excludeBrandList.split(",");
                    useOld = !containsIgnoreCase(Build.BRAND, defindExcludeBrandList);
                }
            } catch (Exception e) {
            }
            String excludeDeviceList = OrangeConfig.getInstance().getConfig("youku_player_switch", "excludeDeviceList", "");
            try {
                if (!TextUtils.isEmpty(excludeDeviceList)) {
                    String[] defindExcludeDeviceList = excludeDeviceList.split(",");
                    return !containsIgnoreCase(Build.MODEL, defindExcludeDeviceList);
                }
            } catch (Exception e) {
            }
            // Reached when excludeDeviceList is empty or its check failed; the last applied result
            // becomes the answer.
            userBlackList = useOld;
        }

        // Still true here only when the utdid matched utdidList.
        return userBlackList;
    }


    // True when the utdid hash modulo the bucket size lies within [lower, upper].
    public static boolean isUtdidInBucket(String utdid, String modulus, String lower, String upper) {
        // The int hash is widened to long before negation, so even Integer.MIN_VALUE becomes
        // positive. Example: hash -1234 with modulus 100 gives 34, which is in the bucket for
        // bounds 0 and 49.
        long ulHashCode;
        ulHashCode = utdid.hashCode();
        if (ulHashCode < 0) {
            ulHashCode = -ulHashCode;
        }
        // A malformed number throws NumberFormatException and a zero modulus makes % throw
        // ArithmeticException; decideUseOldPlayer catches both.
        long modLong = Long.parseLong(modulus.trim());
        long lowerLong = Long.parseLong(lower.trim());
        long upperLong = Long.parseLong(upper.trim());
        if ((ulHashCode % modLong >= lowerLong && ulHashCode % modLong <= upperLong)) {
            return true;

        }
        return false;
    }

    /**
     * Only the list entries are trimmed, not str. A null str throws when the array is non-empty,
     * and an empty array gives false.
     */
    public static boolean containsIgnoreCase(String str, String[] searchStrs) {
        boolean inutdidList = false;
        for (String deviceid : searchStrs) {
            if (str.equalsIgnoreCase(deviceid.trim())) {
                inutdidList = true;
                break;
            }
        }
        return inutdidList;
    }


}
