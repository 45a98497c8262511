// Stand-in for the Passport sign-in SDK: the app's hook for sign-in and sign-out.
package com.youku.usercenter.passport.listener;

public interface IAuthorizeListener {
    void onUserLogin();

    void onUserLogout();

    void onExpireLogout();

    void onExitApp();
}
