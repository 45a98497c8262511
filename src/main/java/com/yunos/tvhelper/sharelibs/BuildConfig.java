package com.yunos.tvhelper.sharelibs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.yunos.tvhelper.sharelibs";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String APP_INNER_VER = "0611-2";
    public static final String MAVEN_VER = "2.0.33.4";

}
