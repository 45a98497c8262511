package com.youku.config;

import android.content.Context;

/**
 * 应用级的配置：统计pid、渠道号、应用id，以及应用的Context。由YoukuConfig.init填好。
 */
public class AppConfig {
    public static Context context;
    public static Context applicationContext;
    public static String pid = "";
    public static String wirelessPid = "";
    public static String appId = "";
    public static String channelId = "";

    public static String getPid(Context context) {
        return pid;
    }

    public static String getChannel() {
        return channelId;
    }
}
