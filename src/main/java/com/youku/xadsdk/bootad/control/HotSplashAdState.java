/*
 * Process-wide singleton that holds hot-start splash ad state: the last request and show times, an
 * auto-play flag, and a display-fatigue record kept in SharedPreferences. isActivityAllowed checks
 * an activity against the configured black list. isFatigued decides whether the minimum interval
 * between two displays has passed. The fatigue record exists only after refreshFatigueInfo loads
 * it from storage. Until then, setLastHotStartAdShowTime updates only the in-memory time, nothing
 * is persisted, and isFatigued returns false.
 */
package com.youku.xadsdk.bootad.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.util.AppHolder;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.AdUtils;
import com.youku.lorravio.config.AdConfigCenter;
import com.zalmefen.util.AdRequestThrottle;

import java.util.Set;

public class HotSplashAdState {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final HotSplashAdState instance = new HotSplashAdState();

    private long lastHotStartAdRequestTime;
    private long lastHotStartAdShowTime;

    private boolean hasAutoPlay;

    /**
     * Stays null until refreshFatigueInfo runs, so call that before relying on isFatigued or on
     * show counts being saved.
     */
    private FatigueInfo fatigueInfo;

    private HotSplashAdState() {

    }

    public static HotSplashAdState getInstance() {
        return instance;
    }

    /**
     * Returns false when the list contains "*", which blocks every activity, or when it contains
     * this exact name. A null or empty list allows every activity.
     */
    public boolean isActivityAllowed(String activityName) {
        AdLog.debug("HotSplashAdContext", "checkWhiteBlackList: activityName = " + activityName);
        Set<String> blackList = AdConfigCenter.getInstance().getHotSplashAdBlackList();
        boolean isInBlackList = false;
        if (blackList != null && blackList.size() > 0) {
            boolean onlyAllowList = blackList.contains("*");
            if (onlyAllowList || blackList.contains(activityName)) {
                isInBlackList = true;
            }
        }
        if (isInBlackList) {
            AdLog.debug("HotSplashAdContext", "checkWhiteBlackList is in blackList.");
            return false;
        }
        return true;
    }

    public long getLastHotStartAdRequestTime() {
        return lastHotStartAdRequestTime;
    }

    public void setLastHotStartAdRequestTime(long lastHotStartAdRequestTime) {
        AdLog.debug("HotSplashAdContext", "setLastHotStartAdRequestTime: lastHotBootAdRequestTime = " +
                AdUtils.formatTime(lastHotStartAdRequestTime, "yyyy-MM-dd HH:mm:ss"));
        this.lastHotStartAdRequestTime = lastHotStartAdRequestTime;
    }

    public void setLastHotStartAdShowTime(long lastHotStartAdShowTime) {
        AdLog.debug("HotSplashAdContext", "setLastHotStartAdShowTime: lastHotBootAdShowTime = " +
                AdUtils.formatTime(lastHotStartAdShowTime, "yyyy-MM-dd HH:mm:ss"));
        this.lastHotStartAdShowTime = lastHotStartAdShowTime;

        // Each recorded show also advances the persisted fatigue record, but only when it has
        // already been loaded.
        updateFatigueInfo(true, lastHotStartAdShowTime);
    }

    public void setHasAutoPlay(boolean hasAutoPlay) {
        AdLog.debug("HotSplashAdContext", "setHasAutoPlay: mHasAutoPlay = " +
                this.hasAutoPlay + ", hasAutoPlay = " + hasAutoPlay);
        this.hasAutoPlay = hasAutoPlay;
    }

    public boolean hasAutoPlay() {
        return hasAutoPlay;
    }

    public boolean isFatigued() {
        if (fatigueInfo != null) {
            // The configured interval is in seconds, so 600 becomes 600000 ms.
            long periodMs = AdConfigCenter.getInstance().getHotSplashAdDisplayTwiceMinInterval() * 1000L;
            AdLog.debug("HotSplashAdContext", "isFatigued: periodMs = " + periodMs +
                    ", lastTime = " + fatigueInfo.lastShowTimeMs + ", currentTime = " + AdRequestThrottle.getServerTime());
            // For example, with the last show at 1000000 ms, server time at 1300000 ms and a
            // period of 600000 ms, 300000 < 600000 and the result is true. Once 600000 ms have
            // passed, it becomes false.
            return AdRequestThrottle.getServerTime() - fatigueInfo.lastShowTimeMs < periodMs;
        }
        return false;
    }

    public void refreshFatigueInfo() {
        fatigueInfo = readFatigueInfo();
    }

    /**
     * setLastHotStartAdShowTime always passes true, so each of its calls increments showCount and
     * writes both values.
     */
    private void updateFatigueInfo(boolean isFliePlay, Long showTime) {
        if (fatigueInfo != null) {
            fatigueInfo.lastShowTimeMs = showTime;
            if (isFliePlay) {
                fatigueInfo.showCount += 1;
            }
            saveFatigueInfo(fatigueInfo);
        }
    }

    private FatigueInfo readFatigueInfo() {
        // When nothing has been saved yet, both fields read as 0, so with a positive interval the
        // first check after loading is not fatigued.
        SharedPreferences sp = AppHolder.getApplication().getSharedPreferences(FATIGUE_INFO_NAME, Context.MODE_PRIVATE);
        FatigueInfo fatigueInfo = new FatigueInfo();
        fatigueInfo.lastShowTimeMs = sp.getLong(FATIGUE_INFO_LAST_TIME, 0);
        fatigueInfo.showCount = sp.getInt(FATIGUE_INFO_TIMES, 0);
        return fatigueInfo;
    }

    private void saveFatigueInfo(FatigueInfo fatigueInfo) {
        SharedPreferences.Editor editor = AppHolder.getApplication().getSharedPreferences(FATIGUE_INFO_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putLong(FATIGUE_INFO_LAST_TIME, fatigueInfo.lastShowTimeMs);

        editor.putInt(FATIGUE_INFO_TIMES, fatigueInfo.showCount);
        // apply writes to disk asynchronously, while the in-memory record is already updated.
        editor.apply();
    }


    /**
     * Persisted last display time and display count of the hot splash advertisement.
     */
    public static class FatigueInfo {
        public long lastShowTimeMs;
        public int showCount;
    }

    private static final String FATIGUE_INFO_NAME = "fatigueInfoName";
    private static final String FATIGUE_INFO_LAST_TIME = "lastTimeMs";
    private static final String FATIGUE_INFO_TIMES = "times";
}
