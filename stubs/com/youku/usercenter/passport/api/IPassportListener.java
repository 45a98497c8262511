// Stand-in for the Passport sign-in SDK: account events for Passport.registerListener.
package com.youku.usercenter.passport.api;

public interface IPassportListener {
    void onUserLogin();

    void onUserLogout();

    void onExpireLogout();

    void onTokenRefreshed(String token);

    void onCookieRefreshed(String cookie);
}
