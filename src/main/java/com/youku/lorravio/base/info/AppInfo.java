/*
 * Supplies app identity values for ad requests: the version name, read lazily from AppEnvironment
 * and cached, the pid from AppConfig, a fixed app type and a fixed SDK version string.
 */
package com.youku.lorravio.base.info;

import android.text.TextUtils;

import com.youku.config.AppConfig;
import com.youku.phone.AppEnvironment;
import com.youku.lorravio.base.util.AdLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * App信息。
 */
public class AppInfo {
    private String mAppVersion;
    private String appType = "1";
    private String appName = "Acme_Channel";

    public String getAppVersion() {
        // An empty version is read again on every call, so a value that AppEnvironment sets later
        // is still picked up.
        if (TextUtils.isEmpty(mAppVersion)) {
            mAppVersion = AppEnvironment.versionName;
            AdLog.d("AppInfo", "getAppVersion: mAppVersion = " + mAppVersion);
        }
        return mAppVersion;
    }

    public String getPid() {
        return AppConfig.pid;
    }

    public String getAppType() {
        return appType;
    }

    public String getSdkVersion(){
        return "4.1.34.1";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AppTypes {
    }
}
