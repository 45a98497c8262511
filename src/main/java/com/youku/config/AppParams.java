package com.youku.config;

/**
 * 上报用的应用参数，与AppConfig同源。
 */
public class AppParams {
    public static String pid = "";
}
