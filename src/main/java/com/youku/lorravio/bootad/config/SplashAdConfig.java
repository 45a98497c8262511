/*
 * Holds the splash-ad mode and display strategy in one eagerly created singleton. The mode is read
 * from AdConfigCenter once, when the class initializes. The strategy is loaded from AdPreferences
 * by init and is written back to them by setDisplayStrategy.
 */
package com.youku.lorravio.bootad.config;

import com.youku.lorravio.base.state.AdPreferences;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.config.AdConfigCenter;

public class SplashAdConfig {
    /**
     * <b>表示</b>开屏广告展示策略
     */
    private int displayStrategy = 0;
    /**
     * <b>表示</b>开关广告模式
     */
    private int splashAdMode = 1;

    private int retryLimit = 10;

    private int mRetryInterval = 100;

    /**
     * Built during class initialization, so the constructor's read of AdConfigCenter happens on
     * first use of this class, and later config changes do not reach splashAdMode.
     */
    private static final SplashAdConfig instance = new SplashAdConfig();

    private SplashAdConfig() {
        splashAdMode = AdConfigCenter.getInstance().getAdvanceMode();
        AdLog.debug("SplashAdConfig", "Constructor: mSplashAdMode = " + splashAdMode);
    }

    public static SplashAdConfig getInstance() {
        return instance;
    }

    public void init() {
        displayStrategy = AdPreferences.getSplashDisplayStrategy();
    }

    public int getSplashAdMode() {
        return splashAdMode;
    }

    /**
     * Mode 0 is the fixed mode that the presenter checks to decide whether to wait for ad data and
     * when to refresh it. Any other value, including the default of 1, is not fixed.
     */
    public boolean isFixedMode() {
        return splashAdMode == 0;
    }

    public void setDisplayStrategy(int displayStrategy) {
        AdLog.debug("SplashAdConfig", "setDisplayRetryInterval: displayStrategy = "
                + displayStrategy + ",mDisplayStrategy = " + this.displayStrategy);
        // Updates memory first and then persists, so the next init after a restart reloads the
        // same value.
        this.displayStrategy = displayStrategy;
        AdPreferences.saveSplashDisplayStrategy(displayStrategy);
    }
}
