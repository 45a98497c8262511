/*
 * Thin layer over the Passport API that the login code uses to open the login and authorization
 * screens, sign out, and read the cookie, tokens, login flag and user info. Its only additions are
 * the tips shown before the login screen opens: a free-text message when one is given, or a
 * message chosen from a numeric status code. The single instance is created on first use under a
 * class lock.
 */
package com.youku.service.passport;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.youku.pad.R;
import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.remote.UserInfo;
import com.youku.util.YoukuUtil;

public class PassportManager2 {
    /**
     * Public and not final, so any code can read or replace the shared instance without going
     * through getInstance.
     */
    public static PassportManager2 instance = null;

    public synchronized static PassportManager2 getInstance() {
        if (instance == null) {
            instance = new PassportManager2();
        }
        return instance;
    }

    /**
     * 启动登入页
     *
     * @param context
     * @param msg
     */
    public void startLoginActivity(Context context, String msg) {
        // The tip is shown first and then Passport opens the screen; a null or empty msg skips the
        // tip.
        showTips(msg);
        Passport.startLoginActivity(context);
    }

    /**
     * 启动登入页
     *
     * @param context
     * @param status
     */
    public void startLoginActivity(Context context, int status) {
        showLoginErrorTips(status);
        Passport.startLoginActivity(context);
    }

    public void startLoginActivityForResult(Activity activity, int requestCode) {
        // No tip is shown on this path.
        Passport.startLoginActivityForResult(activity, requestCode);
    }

    public void startLoginActivityForResult(Activity activity, int requestCode, String msg) {
        showTips(msg);
        Passport.startLoginActivityForResult(activity, requestCode);
    }

    @Deprecated()
    public void showFragmentTips(Fragment fragment, int requestCode, String msg) {
        showTips(msg);
    }

    /**
     * 授權登入
     *
     * @param context
     * @param partnerId
     * @param key
     * @param redirectUrl
     */
    public void startAuthActivity(Context context, String partnerId, String key, String redirectUrl) {
        Passport.startAuthActivity(context, partnerId, key, redirectUrl);
    }

    public void logout() {
        Passport.logout();
    }

    public void showTips(String msg) {
        // TextUtils.isEmpty treats null and "" alike, so either one shows no tip.
        if (!TextUtils.isEmpty(msg)) {
            YoukuUtil.showTips(msg);
        }
    }

    public void showLoginErrorTips(int status) {
        // 0 and any code not listed, such as 1004 or 1015, show nothing. Several codes share a
        // tip: 1001, 1006 and 1008 show the default tip, 1002 and 1003 show the same need-login
        // tip, and 1009 to 1011 all show the pay tip.
        if (status != 0) {
            if (status == 1001 || status == 1008 || status == 1006) {
                YoukuUtil.showTips(R.string.user_login_tip_default);
            } else if (status == 1000) {
                YoukuUtil.showTips(R.string.user_login_tip_upload);
            } else if (status == 1002) {
                YoukuUtil.showTips(R.string.tips_add_tag_need_login);
            } else if (status == 1003) {
                YoukuUtil.showTips(R.string.tips_add_tag_need_login);
            } else if (status == 1007 || status == 1005) {
                YoukuUtil.showTips(R.string.user_login_tip_share);
            } else if (status == 1009) {
                YoukuUtil.showTips(R.string.user_login_tip_pay);
            } else if (status == 1010) {
                YoukuUtil.showTips(R.string.user_login_tip_pay);
            } else if (status == 1011) {
                YoukuUtil.showTips(R.string.user_login_tip_pay);
            } else if (status == 1012) {
                YoukuUtil.showTips(R.string.user_login_tip_buy_vip);
            } else if (status == 1013) {
                YoukuUtil.showTips(R.string.user_login_tip_subscribe);
            } else if (status == 1014) {
                YoukuUtil.showTips(R.string.other_person_info_follow_need_login);
            } else if (status == 1016) {
                YoukuUtil.showTips(R.string.interactpoint_login_tips);
            } else if (status == 1017) {
                YoukuUtil.showTips(R.string.level_login_tips);
            }  else if (status == 1099) {
                YoukuUtil.showTips(R.string.login_first_tips);
            }
        }
    }

    public String getCookie() {
        // Every getter below calls Passport directly each time; this class caches nothing.
        return Passport.getCookie();
    }

    public String getYktk() {
        return Passport.getYktk();
    }

    public String getSToken() {
        return Passport.getSToken();
    }

    /**
     * return if the account has been logined, if not return false.
     */
    public boolean isLogin() {
        return Passport.isLogin();
    }

    /**
     * @return encapsulate UserInfo compatible
     */
    public UserInfo getUserInfo() {
        return Passport.getUserInfo();
    }
}
