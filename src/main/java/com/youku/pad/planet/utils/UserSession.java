/*
 * Static facade over the app's data-source and launch services, both looked up once when the class
 * loads. Every method catches Throwable, and the getters return a default (false, an empty string
 * or 0), so a missing service or a failing call never reaches the caller as an exception.
 */
package com.youku.pad.planet.utils;

import com.draralor.utils.AppContextHolder;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.launch.ILaunch;

public class UserSession {

    private static IYoukuDataSource sDataSource = null;
    private static ILaunch sLaunch = null;

    static {
        // A failed lookup only prints the stack trace and leaves that field null, so later calls
        // fall back to their defaults.
        try {
            sDataSource = ServiceLocator.getService(IYoukuDataSource.class);
            sLaunch = ServiceLocator.getService(ILaunch.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isLogin() {
        boolean isLogin = false;
        try {
            if (sDataSource != null) {
                // The field is checked first, so the result stays false when there is no data
                // source.
                isLogin = sDataSource.isLogined();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isLogin;
    }

    /**
     * Does nothing when the launch service is missing; otherwise starts login with the application
     * context from AppContextHolder.
     */
    public static void login() {
        try {
            if (sLaunch != null) {
                sLaunch.goLogin(AppContextHolder.mContext);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getUserName() {
        String userName = "";
        try {
            // A null sDataSource raises NullPointerException here, which the catch absorbs,
            // leaving the empty default.
            userName = sDataSource.getUserName();
        } catch (Throwable e) {

        }
        return userName;
    }

    public static String getUserIcon() {
        String userIcon = "";
        try {
            userIcon = sDataSource.getUserIcon();
        } catch (Throwable e) {

        }
        return userIcon;
    }

    public static boolean isTablet() {
        boolean isTablet = false;
        try {
            isTablet = sDataSource.isTablet();
        } catch (Throwable e) {

        }
        return isTablet;
    }

    public static String getGuid () {
        String guid = "";
        try {
            guid = sDataSource.getGUID();
        } catch (Throwable e) {

        }
        return guid;
    }

    public static String getPid () {
        String pid = "";
        try {
            pid = sDataSource.getPid();
        } catch (Throwable e) {

        }
        return pid;
    }

    public static String getVersionName () {
        String versionName = "";
        try {
            versionName = sDataSource.getVersion();
        } catch (Throwable e) {

        }
        return versionName;
    }

    public static String getUserAgent() {
        String userAgent = "";
        try {
            userAgent = sDataSource.getUserAgent();
        } catch (Throwable e) {

        }
        return userAgent;
    }

    // 用户数字id getUserNumberId
    public static long getUserNumberId () {
        long userId = 0;
        try {
            String id = sDataSource.getUserNumberId();
            // A null id becomes "0", and a non-numeric id throws NumberFormatException inside the
            // try, so both cases end as 0.
            id = id == null ? "0" : id;
            userId = Long.valueOf(id);
        } catch (Throwable e) {

        }
        return userId;
    }
}
