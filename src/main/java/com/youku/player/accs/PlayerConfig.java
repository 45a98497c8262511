/*
 * Reads the remote feature switches of the accs_ups_player namespace through OrangeConfig. Each
 * switch has a built-in default and a catch that keeps that default on failure. isHeartbeatHit
 * also caches its sampling decision in static fields and recomputes it only when the configured
 * percentage changes.
 */
package com.youku.player.accs;

import com.taobao.orange.OrangeConfig;

import com.youku.analytics.sampling.SampleBucket;
import com.youku.analytics.utils.AnalyticsUtils;
import com.youku.httpcommunication.Logger;

/**
 * Orange配置开关
 */
public class PlayerConfig {

    public static boolean cachedHit = false;
    public static boolean hasCachedHit = false;

    public static double cachedPercentage = 0.0;

    public static boolean isUpsEnabled() {
        boolean isUpsEnabled = true;
        try {
            // Boolean.valueOf yields true only for "true" in any letter case. Any other text,
            // including a malformed value, turns the switch off.
            isUpsEnabled = Boolean.valueOf(OrangeConfig.getInstance().getConfig("accs_ups_player", "isupopen", "true"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpsEnabled;
    }

    public static boolean isConfirmEnabled() {
        boolean isConfirmEnabled = false;
        try {
            isConfirmEnabled = Boolean.valueOf(OrangeConfig.getInstance().getConfig("accs_ups_player", "isComfirm", "false"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConfirmEnabled;
    }

    public static boolean isDownloadOpen() {
        boolean isDownloadOpen = true;
        try {
            isDownloadOpen = Boolean.valueOf(OrangeConfig.getInstance().getConfig("accs_ups_player", "isDownOpen", "true"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDownloadOpen;
    }

    public static boolean isHeartbeatHit() {
        double percentage = 0.0;
        try {
            //心跳上传百分比
            percentage = Double.valueOf(OrangeConfig.getInstance().getConfig("accs_ups_player", "h_percentage", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cached decision is reused while the percentage stays within 0.000001 of the cached
        // one, so sampling by utdid runs once per configured value.
        if (hasCachedHit && AnalyticsUtils.isEqual(cachedPercentage, percentage, 0.000001)) {
            return cachedHit;
        }
        boolean hit = false;
        try {
            hit = SampleBucket.isSampledByUtdid("ups_heartbeat", percentage);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("CallRuleStrategy", "RuleSwitcher switchHit error");
        }
        cachedPercentage = percentage;
        cachedHit = hit;
        hasCachedHit = true;
        return hit;
    }
}
