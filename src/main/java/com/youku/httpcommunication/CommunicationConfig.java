package com.youku.httpcommunication;

import android.content.Context;
import android.os.Build;

/**
 * The HTTP library's settings: the application context, the user agent and the sign-in state
 * that the account code keeps here.
 */
public class CommunicationConfig {
    public static Context mContext;
    public static String User_Agent = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    public static boolean isLogined;
    public static boolean isShowLog;
    /** The signed-in user's cookie, refreshed by the account code. */
    public static String userToken;

    public static String getPassportCookie() {
        return userToken == null ? "" : userToken;
    }
}
