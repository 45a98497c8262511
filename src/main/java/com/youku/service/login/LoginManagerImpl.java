/*
 * Routes the app's sign-in and sign-out requests to Passport through PassportManager2, and keeps
 * the login fields and preferences in AppEnvironment in step with Passport. Calls that open a
 * screen go through AppUtils.isClickIntervalElapsed(500) first and run only when it returns true.
 * Sign-in with credentials and registration both go through passportLogin and report back through
 * ICallBack. logout(Bundle) wipes the stored account data and broadcasts com.youku.action.LOGOUT
 * carrying the old uid, cookie and site. autoLogin restores the account from a Passport cookie and
 * later sends one com.youku.action.LOGIN with isAutoLogin set.
 */
package com.youku.service.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.config.YoukuConfig;
import com.youku.pad.R;
import com.youku.phone.AppEnvironment;
import com.youku.service.network.AppUtils;
import com.youku.service.passport.AccountManager;
import com.youku.service.passport.PassportManager2;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.remote.UserInfo;
import com.youku.util.YoukuUtil;
import com.youku.vip.api.IsVipListener;
import com.youku.vip.api.VipPayAPI;
import com.youku.widget.YoukuDialog;

public class LoginManagerImpl extends LoginManager {
    /**
     * Set by the first triggerLoginBroadcast call and never reset. Because LoginManager hands out
     * one shared instance, the auto-login broadcast and the VIP check happen at most once in the
     * process.
     */
    private boolean autoLoginDone = false;

    @Override
    public void goLogin(Context context) {
        // An empty message makes PassportManager2.showTips skip the tip, so the login screen opens
        // with no message.
        goLogin(context, "");

    }

    @Override
    public void goLogin(Context context, String msg) {
        // When the interval check returns false, the call is dropped without a tip and without
        // opening anything.
        if (AppUtils.isClickIntervalElapsed(500))
            PassportManager2.getInstance().startLoginActivity(context, msg);
    }

    @Override
    public void goLogin(Context context, int status) {
        // The status picks the tip in PassportManager2.showLoginErrorTips. For example, 1009 shows
        // the pay tip, while 0 or a code that is not listed shows none.
        if (AppUtils.isClickIntervalElapsed(500))
            PassportManager2.getInstance().startLoginActivity(context, status);
    }

    @Override
    public void goLoginForResult(Activity activity, int requestCode) {
        goLoginForResult(activity, requestCode, "");
    }

    @Override
    public void goLoginForResult(Activity activity, int requestCode, String msg) {
        // This goes through PassportManager2's two-argument form, which shows no tip before
        // opening the screen.
        if (AppUtils.isClickIntervalElapsed(500))
            PassportManager2.getInstance().startLoginActivityForResult(activity, requestCode);

    }

    @Deprecated
    @Override
    public void goLoginForResult(Fragment fragment, int requestCode) {
        goLoginForResult(fragment, requestCode, "");
    }

    @Deprecated
    @Override
    public void goLoginForResult(Fragment fragment, int requestCode, String msg) {
        AppUtils.isClickIntervalElapsed(500);
    }

    @Override
    public void login(String account, String pass, final ICallBack callBack) {
        // Plain sign-in uses fail code 0 in the LoginException passed to onFailed.
        passportLogin(account, pass, 0, callBack);
    }

    @Override
    public void login(String account, String pass, String sessionid, String code, ICallBack callBack) {
        // sessionid and code are not used, so this behaves exactly like the three-argument login.
        login(account, pass, callBack);
    }

    @Override
    public void register(String account, String pass, String mail, String sessionid, String code,
                         ICallBack callBack) {
        // The two register overloads order their arguments differently: this one takes pass before
        // mail, and it reorders them into the (account, mail, pass) form.
        register(account, mail, pass, callBack);
    }

    @Override
    public void loginBind(String openId, String accesstoken, String expires_in,
                          String type, String logonId, final ICallBack callBack) {

    }

    @Override
    public void register(String account, String mail, String pass,
                         final ICallBack callBack) {
        // A refused name is the register screen's invalid-name bit (1 << 4).
        passportLogin(account, pass, 1 << 4, callBack);
    }

    /**
     * Signs the account in through Passport, as its own sign-in screen does; a refusal reports
     * failCode, the code that the calling screen reads as a refused name.
     */
    private void passportLogin(String account, String pass, final int failCode, final ICallBack callBack) {
        // Account and password go into the LoginData exactly as given; nothing here checks them
        // for empty values.
        LoginData data = new LoginData();
        data.mLoginType = "passport";
        data.mPassport = account;
        data.mPassword = pass;
        // Only onSuccess and onFailure reach callBack. The slider, captcha, recommend, risk,
        // verify, bind and protocol outcomes below return without calling it.
        PassportManager.getInstance().login(new LoginCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callBack.onSuccess();
            }

            @Override
            public void onFailure(LoginResult result) {
                // The message comes from Passport's result. failCode is 0 when reached from login
                // and 16 when reached from register.
                callBack.onFailed(new LoginException(failCode, result.getResultMsg()));
            }

            @Override
            public void onSliderRequired(LoginResult result) {
            }

            @Override
            public void onCaptchaRequired(LoginResult result) {
            }

            @Override
            public void onNeedRecommendLogin(LoginResult result) {
            }

            @Override
            public void onRiskIntercept(LoginResult result) {
            }

            @Override
            public void onVerifyRequired(LoginResult result) {
            }

            @Override
            public void onBindRequired(LoginResult result) {
            }

            @Override
            public void onNeedShowProtocol(LoginResult result) {
            }
        }, data);
    }

    @Override
    public void registerPhoneNumber(String account, String mail, String pass,
                                    final ICallBack callBack) {

    }

    @Override
    public void startAuthActivity(Context context, String partnerId, String key,
                                  String redirectUrl) {
        // The same 500 ms interval check as goLogin runs before the partner id, key and redirect
        // URL are passed to Passport.
        if (AppUtils.isClickIntervalElapsed(500))
            PassportManager2.getInstance().startAuthActivity(context, partnerId, key, redirectUrl);

    }

    @Override
    public void launchLogoutDialog(Activity mAc, final ICallBack callBack) {
        // Note the button wiring: the positive button carries the cancel label and reports
        // onFailed(null), while the negative button carries the confirm label and signs out.
        final YoukuDialog dialog = new YoukuDialog(mAc, YoukuDialog.TYPE.normal);
        dialog.setNormalPositiveBtn(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // null is passed as the failure, so an ICallBack used here must accept a null
                // exception.
                callBack.onFailed(null);
            }
        });

        dialog.setNormalNegtiveBtn(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AdapterForTLog.logi("YKLogin.LoginManagerImpl", "launchLogoutDialog");
                // Only Passport is told here. The stored account data is cleared by
                // logout(Bundle), which AccountManager reaches through ServiceLocator in
                // onUserLogout and onExpireLogout.
                PassportManager2.getInstance().logout();
                callBack.onSuccess();
            }
        });
        dialog.setMessage(R.string.mycenter_logout_tip);
        dialog.setTitle(R.string.logout);
        dialog.show();
    }

    @Override
    public void logout() {
        // Like autoLogout, this only asks Passport to sign out and clears no preferences itself.
        autoLogout();
    }

    @Override
    public void logout(Bundle param) {
        YoukuUtil.showTips(R.string.tips_logout);
        // isLogined is read back from Passport rather than set to false, so it holds whatever
        // Passport reports at this moment.
        AppEnvironment.isLogined = PassportManager2.getInstance().isLogin();
        AppEnvironment.userName = "";
        YoukuConfig.isVipUserTemp = false;

        //清除支付宝广告信息
        if (AccountManager.getInstance().isSetSkipAdTip()) {
            // The Alipay ad-skip flag and its saved message are reset only when the flag was set.
            AccountManager.getInstance().setSkipAdTipFlag(false);
            AppEnvironment.savePreference("adv_message", "");
        }

        // Cookie, uid and site are read before the preferences below are emptied, so the LOGOUT
        // broadcast still carries the old values.
        String cookie = YoukuUtil.encode(Passport.getCookie(), "UTF-8");
        String uid = AppEnvironment.getPreference("userNumberId");
        String logoutTlsite = AppEnvironment.getPreference("LOGOUT_TLSITE");
        if (param == null) {
            // A null param is replaced so the extras can always be added; a Bundle passed in by
            // the caller is changed in place.
            param = new Bundle();
        }
        param.putString("LOGOUT_UID", uid);
        param.putString("LOGOUT_COOKIE", cookie);
        param.putString("LOGOUT_TLSITE", logoutTlsite);
        // These flag values are the opposite of the ones refreshLoginState and
        // AccountManager.handleLoginSuccess write on sign-in.
        AppEnvironment.savePreference("isNotAutoLogin", true);
        AppEnvironment.savePreference("isLogined", false);

        AppEnvironment.savePreference("uploadAccessToken", "");
        AppEnvironment.savePreference("uploadRefreshToken", "");
        AppEnvironment.savePreference("uid", "");
        
        AppEnvironment.savePreference("userNumberId", "");
        AppEnvironment.savePreference("userIcon", "");
        AppEnvironment.savePreference("LOGOUT_TLSITE", "");

        // Cookies are emptied and AppEnvironment.clear runs before the broadcast is sent.
        AppEnvironment.syncCookies("");
        AppEnvironment.clear();

        //发送广播
        AdapterForTLog.logi("YKLogin.LoginManagerImpl", "logout(bundler)");
        Intent logoutIntent = new Intent("com.youku.action.LOGOUT").putExtras(param);
        // setPackage limits delivery of the LOGOUT intent to this app's own package.
        logoutIntent.setPackage(AppEnvironment.context.getPackageName());
        AppEnvironment.context.sendBroadcast(logoutIntent);
    }

    @Override
    public void autoLogout() {
        PassportManager2.getInstance().logout();
    }

    @Override
    public void autoLogin() {
        refreshLoginState();
    }

    /**
     * Does nothing when Passport has no cookie. With a cookie, it marks the user as signed in,
     * copies uid, yid and avatar when UserInfo is present, and updates the analytics account. It
     * then arranges triggerLoginBroadcast from two sources: the boot listener and a delayed
     * main-thread task.
     */
    private void refreshLoginState() {
        PassportManager2 passportManager2 = PassportManager2.getInstance();
        UserInfo mUserInfo = passportManager2.getUserInfo();
        // Only whether a cookie is present is logged, never its value.
        AdapterForTLog.logi("YKLogin.LoginManagerImpl", "updatePassportCookie cookie:"
                + (TextUtils.isEmpty(passportManager2.getCookie()) ? "empty" : "set"));
        if (!TextUtils.isEmpty(passportManager2.getCookie())) {
            String cookieMessage = "===========passportServiceManager.getCookie()============" + passportManager2.getCookie();
            AppEnvironment.savePreference("isNotAutoLogin", false);
            AppEnvironment.savePreference("isLogined", true);

            // The login flag comes from Passport itself rather than being assumed true because a
            // cookie exists.
            AppEnvironment.isLogined = PassportManager2.getInstance().isLogin();

            // Without UserInfo, the saved uid, userNumberId and avatar keep their earlier values.
            if (mUserInfo != null) {
                AppEnvironment.savePreference("uid", mUserInfo.mYoukuUid);
                AppEnvironment.savePreference("userNumberId", mUserInfo.mYid);
                AppEnvironment.savePreference("userIcon", mUserInfo.mAvatarUrl);
                AppEnvironment.userName = mUserInfo.mNickName;
                AppEnvironment.uid = mUserInfo.mYoukuUid;
            }
            // userName is read from preferences, which this method does not write.
            // updateUserAccount2 turns an empty name into unknown_user.
            AccountManager.getInstance().updateUserAccount2(AppEnvironment.getPreference("userName"), AppEnvironment.getPreference("userNumberId"));
            OnLineMonitor.registerOnAccurateBootListener(new OnLineMonitor.OnAccurateBootListener() {
                @Override
                public void OnAccurateBootFinished(OnLineMonitor.OnLineStat onLineStat, int bootType) {
                    // A bootType of zero or less does not trigger the broadcast; the delayed task
                    // below then covers it.
                    if (bootType > 0) {
                        triggerLoginBroadcast();
                    }
                }
            });
            AdapterForTLog.logi("YKLogin.updatePassportCookie", "update_cookie:"
                    + (TextUtils.isEmpty(passportManager2.getCookie()) ? "empty" : "set"));

            // The 5000 ms task sends the broadcast even if the boot listener never reports a
            // bootType above zero. Whichever source comes second finds autoLoginDone already set.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerLoginBroadcast();
                }
            }, 5000);
        }
    }

    // Runs once, from the boot listener or the delayed task, whichever comes first
    private void triggerLoginBroadcast() {
        if (!autoLoginDone) {
            autoLoginDone = true;
            checkVip();
            // isAutoLogin true makes LoginReceiver skip the login-success statistics.
            AppEnvironment.context.sendBroadcast(new Intent(
                    "com.youku.action.LOGIN").putExtra("isAutoLogin", true));

        }
    }

    private void checkVip() {
        // Only ever sets isVipUserTemp to true. A false answer leaves the earlier value, which
        // logout(Bundle) resets to false.
        VipPayAPI.isVip(new IsVipListener() {
            @Override
            public void setVip(boolean isVip) {
                String vipMessage = "========是否是会员===isVip=====" + isVip;
                if (isVip) {
                    YoukuConfig.isVipUserTemp = true;
                }
            }
        });
    }
}
