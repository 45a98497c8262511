/*
 * Singleton holding how the app was launched: a start type with the time it was set, a cold-start
 * flag, and whether launch went through the welcome screen. The welcome flag is computed once, in
 * the constructor, from the Application object. The start type is set by setStartType and read
 * through getTranStartType, which reports it only while it is younger than the configured expiry.
 */
package com.youku.lorravio.base.state;

import android.app.Application;
import android.text.TextUtils;

import com.youku.phone.Youku;
import com.youku.util.AppHolder;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.config.AdConfigCenter;

/**
 * 记录应用启动信息。
 */

public class AppStartInfoManager {

    private static volatile AppStartInfoManager instance;

    /**
     * -1 means not set; getTranStartType turns negatives into 0.
     */
    private int appStartType = -1; //app当前的启动类型
    private boolean mIsColdStart = true; //是否是冷启动
    private long startTimeMillis; //设置启动类型时的时间
    private boolean startFromWelcome; //是否从welcome进入

    public AppStartInfoManager() {
        startFromWelcome = checkIfStartFromWelcome();
    }

    public static AppStartInfoManager getInstance() {
        if (instance == null) {
            synchronized (AppStartInfoManager.class) {
                if (instance == null) {
                    instance = new AppStartInfoManager();
                    AdLog.debug("AppStartInfoManager", "getInstance: new sInstance = " + instance);
                }
            }
        }
        return instance;
    }

    public void setIsColdStart(boolean isColdStart) {
        AdLog.debug("AppStartInfoManager", "setIsColdStart: mIsColdStart = " + this.mIsColdStart + ", isColdStart = " + isColdStart);
        this.mIsColdStart = isColdStart;
    }

    public void setStartType(int appStartType, long startTimeMillis) {
        AdLog.debug("AppStartInfoManager", "setStartType: mAppStartType = " + this.appStartType + ", appStartType = " + appStartType + ", startTimeMillis = " + startTimeMillis);
        this.appStartType = appStartType;
        this.startTimeMillis = startTimeMillis;
    }

    /**
     * 根据时间来判断本次app的启动类型是否有效，无效则返回0。
     * @return 启动信息
     */
    public int getTranStartType() {
        int returnAppStartType = 0;
        // The AdConfigCenter expiry is multiplied by 1000 to compare with millis. With 300, a type
        // set 200000 ms ago is returned, and one set 400000 ms ago gives 0. Before any
        // setStartType, startTimeMillis is 0, so the elapsed time is the full epoch millis.
        if (System.currentTimeMillis() - startTimeMillis < (AdConfigCenter.getInstance().getAppStartTypeExpireTime() * 1000)) {
            returnAppStartType = appStartType;
        }
        if (returnAppStartType < 0) {
            returnAppStartType = 0;
        }
        AdLog.debug("AppStartInfoManager", "getTranStartType: appStartType = " + returnAppStartType + ", mAppStartType = " + appStartType);
        return returnAppStartType;
    }

    public boolean isStartFromWelcome() {
        return startFromWelcome;
    }

    /**
     * 检查是从welcome页面进入首页的。
     */
    public boolean checkIfStartFromWelcome() {
        Application application = AppHolder.getApplication();
        // The pad application class counts as a welcome start outright. Any other Application must
        // be a Youku, or the cast throws ClassCastException. Only mWelCreateStartTime > 0 decides
        // the result; the activity name and intro flag are only logged.
        if (TextUtils.equals(application.getClass().getName(), "com.youku.pad.PadApplication")) {
            return true;
        }
        Youku youku = (Youku) application;
        String firstStartActivity = youku.getFirstActivityName();
        boolean startFromWelcome = youku.mWelCreateStartTime > 0;
        boolean showIntro = youku.getIntroFlag();
        AdLog.debug("AppStartInfoManager", "checkIfStartFromWelcome: firstStartActivity = " + firstStartActivity + ", welcomeCreateStartTime = "
                + youku.mWelCreateStartTime + ", showIntro = "
                + showIntro + ", isStartFromWelcome = " + startFromWelcome);
        return startFromWelcome;
    }
}
