package com.youku.danmaku.service;

import com.youku.http.ApiUrls;

/**
 * Where the danmaku service lives: the official server, or the test server in debug builds. Both
 * are the content host here (setting pad.content.host).
 */
public class ServerConfig {
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static String getHost() {
        return ApiUrls.contentHost();
    }
}
