/*
 * Decides when low buffering should make the player step down video quality. A lazily created
 * singleton reads its thresholds once from the OrangeConfig group autoQualitySwitch, turning
 * second values into milliseconds. shouldSwitchQuality is then polled with position, buffered
 * amount and duration, and answers true once the buffer has stayed under the threshold for
 * checkTime of playback. The caller brackets a switch with markQualityChanging and
 * onQualityChanged, and no switch is suggested in between. stop ends monitoring for this instance;
 * release drops the singleton, so the next getInstance builds a fresh one that rereads the config.
 */
package com.youku.player.config;

import com.taobao.orange.OrangeConfig;
import com.youku.player.PlayerConstants;
import com.youku.player.goplay.GoPlayConfig;

public class PlayBufferMonitor {

    private static PlayBufferMonitor instance = null;
    /**
     * Static, so each new instance overwrites it from the config.
     */
    private static int monitorDuration = 300 * 1000;
    private int bufferThreshold;
    private int impairmentCount = 5;
    private int minPlayTime = 5 * 1000;
    /** Position at which the buffer first dropped below the threshold, -1 if none. */
    private int stallStartPosition = -1;
    private int checkTime = 5;
    /** Monitoring runs from creation until stop; release lets the next getInstance start anew. */
    private boolean isStart = true;
    /** Position at which sampling started, -1 if not started. */
    private int mStartTime = -1;
    public int sampleCount;
    public int frequentStallCount;
    public int impairmentInterval;
    public int impairmentClearInterval;
    public int impairmentQuickCount;
    private boolean autoQualitySwitch;
    private boolean autoQualitySwitchForFlv;
    private boolean qualityChanging = false;

    public int stallCount;
    /** How many times the quality was stepped down because of stalls. */
    public int degradeTimes;

    /**
     * Integer.parseInt throws NumberFormatException if a config value is not a whole number, so
     * construction fails on such a value. The defaults give a 16000 ms buffer threshold and a 5000
     * ms check time.
     */
    private PlayBufferMonitor() {
        super();
        impairmentInterval = Integer.parseInt(OrangeConfig.getInstance().getConfig(
                "autoQualitySwitch", "impairmentInterval", "20")) * 1000;
        impairmentClearInterval = Integer.parseInt(OrangeConfig.getInstance().getConfig(
                "autoQualitySwitch", "impairmentClearInterval", "1200")) * 1000;
        impairmentQuickCount = Integer.parseInt(OrangeConfig.getInstance().getConfig(
                "autoQualitySwitch", "impairmentQuickCount", "2"));
        monitorDuration = Integer.parseInt(OrangeConfig.getInstance().getConfig(
                "autoQualitySwitch", "duration", "300")) * 1000;
        impairmentCount = Integer.parseInt(OrangeConfig.getInstance().getConfig("autoQualitySwitch",
                "impairmentCount", "5"));
        checkTime = Integer.parseInt(OrangeConfig.getInstance().getConfig("autoQualitySwitch",
                "checkTime", "5")) * 1000;
        autoQualitySwitch = "1".equals(OrangeConfig.getInstance().getConfig("autoQualitySwitch",
                "autoQualitySwitch", "1"));
        autoQualitySwitchForFlv = "1".equals(OrangeConfig.getInstance().getConfig(
                "autoQualitySwitch", "autoQualitySwitchForFlv", "1"));
        bufferThreshold = Integer.parseInt(OrangeConfig.getInstance().getConfig("autoQualitySwitch",
                "bufferLen", "16")) * 1000;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static PlayBufferMonitor getInstance() {
        if (instance == null) {
            instance = new PlayBufferMonitor();
        }
        return instance;
    }

    /**
     * Restarts sampling and stall tracking without ending monitoring; after stop it does nothing.
     */
    public void reset() {
        if (isStart) {
            PlayBufferMonitor.getInstance().frequentStallCount = 0;
            mStartTime = -1;
            stallStartPosition = -1;
            String tag = PlayerConstants.TAG_BUFFER_MONITOR;
        }
    }

    public void stop() {
        if (isStart) {
            PlayBufferMonitor.getInstance().frequentStallCount = 0;
            qualityChanging = false;
            isStart = false;
            stallStartPosition = -1;
            mStartTime = -1;
            String tag = PlayerConstants.TAG_BUFFER_MONITOR;
        }
    }

    /**
     * Only clears the static reference; callers still holding the old instance keep using it.
     */
    public void release() {
        instance = null;
        String tag = PlayerConstants.TAG_BUFFER_MONITOR;
    }

    /**
     * Quality codes 5 and 9 never switch. Codes below 2 need autoQualitySwitch, and code 2 needs
     * autoQualitySwitchForFlv. The window check needs more than minPlayTime played and more than
     * 300000 ms left.
     */
    public boolean shouldSwitchQuality(int currentPosition, int bufferSize, int duration) {
        if (isStart && !qualityChanging) {
            if (GoPlayConfig.currentQuality == 5)
                return false;
            if (!isPlaybackWindowValid(currentPosition, duration))
                return false;
            if (GoPlayConfig.currentQuality == 9)
                return false;
            if (!autoQualitySwitch && GoPlayConfig.currentQuality < 2)
                return false;
            if (!autoQualitySwitchForFlv && GoPlayConfig.currentQuality == 2)
                return false;
            String tag = PlayerConstants.TAG_BUFFER_MONITOR;
            String positionMessage = "currentPosition is " + currentPosition
                    + " buffer size: " + bufferSize;
            // The first sample, or a seek backwards, restarts the sampling window from here.
            if (mStartTime < 0 || currentPosition < mStartTime) {
                mStartTime = currentPosition;
                String startTag = PlayerConstants.TAG_BUFFER_MONITOR;
                return false;
            }
            // wait until enough has been played since sampling started
            if (currentPosition - mStartTime < minPlayTime) {
                return false;
            }

            if (bufferSize < bufferThreshold) {
                // first low-buffer sample: remember where it began
                if (stallStartPosition < 0) {
                    stallStartPosition = currentPosition;
                    String stallTag = PlayerConstants.TAG_BUFFER_MONITOR;
                    return false;
                }
                
                // Worked example with defaults (threshold 16000, checkTime 5000): sampling starts
                // at 10000. At 15000 a buffer of 12000 sets stallStartPosition. At 20000, still
                // under 16000, 20000 - 15000 = 5000 reaches checkTime and the method returns true.
                if (currentPosition - stallStartPosition >= checkTime) {
                    // At quality code 2 a long low buffer is not enough: stallCount must exceed
                    // impairmentCount and frequentStallCount must exceed impairmentQuickCount.
                    // Neither counter is incremented in this class.
                    if (GoPlayConfig.currentQuality == 2) {
                        String countTag = PlayerConstants.TAG_BUFFER_MONITOR;
                        String countMessage = "卡顿次数--" + stallCount
                                + "频繁卡顿次数" + frequentStallCount;
                        if (stallCount > impairmentCount
                                && frequentStallCount > impairmentQuickCount) {
                            String switchTag = PlayerConstants.TAG_BUFFER_MONITOR;
                            return true;
                        } else {
                            return false;
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                // The buffer is back above the threshold, so the next low sample starts a new
                // low-buffer stretch.
                if (stallStartPosition > 0) {
                    stallStartPosition = -1;
                }
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isPlaybackWindowValid(int currentPosition, int duration) {
        return currentPosition > minPlayTime && duration - currentPosition > 300000;
    }

    /**
     * Maps currentQuality 0, 2 and 4 to 1, 5 and 0; every other value gives 2.
     */
    public int getQualityLevelCode() {
        final int quality;
        switch (GoPlayConfig.currentQuality) {
            case 0:
                quality = 1;
                break;
            case 2:
                quality = 5;
                break;
            case 4:
                quality = 0;
                break;
            default:
                quality = 2;
        }
        return quality;
    }

    /**
     * While this flag is set, shouldSwitchQuality returns false until onQualityChanged clears it.
     */
    public void markQualityChanging() {
        if (isStart) {
            qualityChanging = true;
            String tag = PlayerConstants.TAG_BUFFER_MONITOR;
        }
    }

    public boolean isQualityChanging() {
        if (isStart) {
            return qualityChanging;
        } else {
            return false;
        }
    }

    /**
     * Clears the in-progress flag either way; only a successful switch counts toward degradeTimes.
     */
    public void onQualityChanged(boolean success) {
        if (isStart) {
            qualityChanging = false;
            if (success) {
                degradeTimes++;
            }
            String tag = PlayerConstants.TAG_BUFFER_MONITOR;
            String message = "PlayBufferMonitor change quality "
                    + (success ? "success" : "fail");
        }
    }

}
