package com.youku.pad.appconfig;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.analytics.utils.SystemProperties;
import com.alibaba.ha.adapter.AliHaConfig;
import com.youku.pad.viewpools.ViewPoolsDebug;
import com.youku.phone.AppEnvironment;
import com.youku.service.network.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the startup reads about the installed app and the process it runs in.
 */
public class AppInfo {
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurProcessName(context));
    }

    public static String getCurProcessName(Context context) {
        return AppEnvironment.getCurProcessName(context);
    }

    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
    }

    /** Sampling interval of the startup method trace in microseconds; 0 leaves tracing off. */
    public static int getTraceMainLevel() {
        try {
            return Integer.parseInt(SystemProperties.get("debug.pad.trace", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannelVersionTag(Context context) {
        return AppUtils.getTtid();
    }

    public static boolean isLayoutDebugEnabled() {
        return ViewPoolsDebug.isDebugEnabled();
    }

    /** What the HA plugins (crash reporter, tlog, watch, ...) are started with. */
    public static AliHaConfig buildHaConfig(Application application, Context context) {
        AliHaConfig config = new AliHaConfig();
        config.application = application;
        config.context = context;
        config.appKey = EnvConfig.getAppkey();
        config.appVersion = getVersionName(context);
        config.channel = getChannelVersionTag(context);
        return config;
    }
}
