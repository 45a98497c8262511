package com.youku.service.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface ILogin {
    void goLogin(Context context);

    void goLogin(Context context, String msg);

    void goLogin(Context context, int status);

    void goLoginForResult(Activity activity, int requestCode);

    void goLoginForResult(Activity activity, int requestCode, String msg);

    void goLoginForResult(Fragment fragment, int requestCode);

    void goLoginForResult(Fragment fragment, int requestCode, String msg);

    void login(String account, String pass, ICallBack callBack);

    /** Sign-in with the answer to a captcha (the phone screens' form). */
    void login(String account, String pass, String sessionid, String code, ICallBack callBack);

    /** Registration with the answer to a captcha (the phone screens' form). */
    void register(String account, String pass, String mail, String sessionid, String code, ICallBack callBack);

    void loginBind(String openId, String accesstoken, String expires_in, String type, String logonId, ICallBack callBack);

    void register(String account, String mail, String pass, ICallBack callBack);

    void registerPhoneNumber(String account, String mail, String pass, ICallBack callBack);

    void startAuthActivity(Context context, String partnerId, String key, String redirectUrl);

    void launchLogoutDialog(Activity mAc, ICallBack callBack);

    void logout();

    void logout(Bundle param);

    void autoLogout();

    void autoLogin();
}
