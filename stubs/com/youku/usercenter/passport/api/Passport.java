// Stand-in for the Passport sign-in SDK: the static API, over the same local session as PassportManager.
package com.youku.usercenter.passport.api;

import android.app.Activity;
import android.content.Context;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.remote.PassportConfig;
import com.youku.usercenter.passport.remote.UserInfo;

public class Passport {
    private static PassportConfig sConfig;

    public static void init(Context context, PassportConfig config, IPassportListener listener) {
        sConfig = config;
        PassportManager.getInstance().init(context);
        if (listener != null) {
            registerListener(listener);
        }
    }

    public static boolean isLogin() {
        return PassportManager.getInstance().isLogin();
    }

    /** The signed-in account, or null when nobody is signed in (its uid is the account's number). */
    public static UserInfo getUserInfo() {
        return isLogin() ? PassportManager.getInstance().fillUserInfo(new UserInfo()) : null;
    }

    public static String getSToken() {
        return PassportManager.getInstance().getSToken();
    }

    public static String getYktk() {
        return PassportManager.getInstance().getYktk();
    }

    public static String getCookie() {
        return PassportManager.getInstance().getCookie();
    }

    public static void refreshSToken() {
        PassportManager.getInstance().refreshSToken();
    }

    public static void logout() {
        PassportManager.getInstance().logout();
    }

    public static void registerListener(IPassportListener listener) {
        PassportManager.getInstance().registerListener(listener);
    }

    public static void unregisterListener(IPassportListener listener) {
        PassportManager.getInstance().unregisterListener(listener);
    }

    public static void startLoginActivity(Context context) {
        PassportManager.getInstance().startLoginActivity(context);
    }

    public static void startLoginActivityForResult(Activity activity, int requestCode) {
        PassportManager.getInstance().startLoginActivityForResult(activity, requestCode);
    }

    /**
     * Authorising a partner needs the sign-in service: on this stand-in it is the sign-in screen.
     */
    public static void startAuthActivity(Context context, String partnerId, String key, String redirectUrl) {
        PassportManager.getInstance().startLoginActivity(context);
    }
}
