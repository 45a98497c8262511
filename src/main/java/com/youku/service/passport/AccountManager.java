/*
 * Listens to Passport account events and mirrors them into the app. On sign-in it copies the
 * user's names, ids and avatar into AppEnvironment and preferences, informs analytics and the
 * crash reporter, refreshes VIP status and broadcasts com.youku.action.LOGIN. On user or expiry
 * sign-out it hands off to the ILogin service's logout(Bundle). It also keeps the Alipay ad-skip
 * flag, which logout(Bundle) reads and clears. A single instance, created on first use, holds that
 * flag and the pending user tags.
 */
package com.youku.service.passport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.ut.mini.UTAnalytics;
import com.youku.config.YoukuConfig;
import com.youku.config.YoukuSwitch;
import com.youku.httpcommunication.CommunicationConfig;
import com.youku.pad.R;
import com.youku.phone.AppEnvironment;
import com.youku.service.ServiceLocator;
import com.youku.service.login.ILogin;
import com.youku.usercenter.passport.api.IPassportListener;
import com.youku.usercenter.passport.remote.UserInfo;
import com.youku.util.YoukuLog;
import com.youku.util.YoukuUtil;
import com.youku.vip.api.VipPayAPI;

import org.json.JSONObject;

public class AccountManager implements IAccount, IPassportListener{
    private static AccountManager instance;

    public static synchronized AccountManager getInstance(){
        if(instance == null){
            instance = new AccountManager();
        }
        return instance;
    }

    @Override
    public void onUserLogin(){
        AdapterForTLog.logi("YKLogin.AccountManager", "onUserLogin");
        handleLoginSuccess();
    }

    public void handleLoginSuccess() {

        String sToken = "";
        String yktk = "";

        PassportManager2 manager2 = PassportManager2.getInstance();
        // When Passport reports no login, nothing happens, including no LOGIN broadcast.
        if (manager2.isLogin()) {
            UserInfo userInfo = manager2.getUserInfo();
            if (userInfo != null) {
                String userInfoMessage = "====userInfo===avatarUrl===" + userInfo.mAvatarUrl +
                        "===email===" + userInfo.mEmail +
                        "===mobileNumber===" + userInfo.mMobile +
                        "===mNickName===" + userInfo.mNickName +
                        "==mUid===" + userInfo.mYoukuUid +
                        "==userNumberId===" + userInfo.mUid +
                        "==mRegion===" + userInfo.mRegion +
                        "===mUserName==" + userInfo.mUserName +
                        "====mYid======" + userInfo.mYid;
                // The display name prefers the nickname and falls back to the user name when the
                // nickname is null or empty.
                AppEnvironment.userName = !TextUtils.isEmpty(userInfo.mNickName) ? userInfo.mNickName : userInfo.mUserName;
                AppEnvironment.accountName = userInfo.mUserName;

                // uid stores mYoukuUid and userNumberId stores mYid, the same keys
                // refreshLoginState fills, so both sign-in paths leave the same preferences.
                AppEnvironment.savePreference("uid", userInfo.mYoukuUid);
                AppEnvironment.savePreference("userNumberId", userInfo.mYid);
                AppEnvironment.savePreference("userIcon", userInfo.mAvatarUrl);

                updateUserAccount2(userInfo.mUserName, userInfo.mYid);
            }

            sToken = manager2.getSToken();
            yktk = manager2.getYktk();
            String sTokenMessage = "=====userInfo  sToken==" + sToken;
            String yktkMessage = "=====userInfo  yktk==" + yktk;

            AppEnvironment.savePreference("isLogined", true);
            // Saved after the block above, so when UserInfo was null this stores whatever
            // AppEnvironment.userName already held.
            AppEnvironment.savePreference("userName", AppEnvironment.userName);
            AppEnvironment.savePreference("isNotAutoLogin", false);
            AppEnvironment.isLogined = manager2.isLogin();
            if (userInfo != null) {
                showNickNameTip(userInfo.mNickName);
            }
            AppEnvironment.refreshLoginState( manager2.isLogin());
            // Must come after the userName save above, because the crash reporter's nick is read
            // back from that preference.
            setCrashReporterUser();
            refreshVipStatus();
            AdapterForTLog.logi("YKLogin.loginSuccess", "login_success_cookie:"
                    + (TextUtils.isEmpty(manager2.getCookie()) ? "empty" : "set"));
            // Sent without isAutoLogin, so LoginReceiver records the login statistics.
            AppEnvironment.context.sendBroadcast(new Intent("com.youku.action.LOGIN"));
        }
    }

    @Override
    public void onUserLogout() {
        AdapterForTLog.logi("YKLogin.AccountManager", "onUserLogout");
        logoutFromService();
    }

    public void logoutFromService(){
        ILogin login = ServiceLocator.getService(ILogin.class);
        // Passes an empty Bundle, which logout(Bundle) fills with the old uid, cookie and site
        // before broadcasting LOGOUT.
        login.logout(new Bundle());
    }

    @Override
    public void onExpireLogout() {
        AdapterForTLog.logi("YKLogin.AccountManager", "onExpireLogout");
        logoutFromService();
    }

    @Override
    public void onTokenRefreshed(String token){
        String tokenMessage = "=======sToken refresh called!==========sToken = "+token;

    }

    @Override
    public void onCookieRefreshed(String token){
        String cookieMessage = "Cookie ======== " + token;
        // Only CommunicationConfig.userToken is updated from the refreshed cookie.
        CommunicationConfig.userToken = token;
        AdapterForTLog.logi("YKLogin.onCookieRefreshed", "update_cookie:"
                + (TextUtils.isEmpty(token) ? "empty" : "set"));
        String currentCookieMessage = "Cookie = PassportManager.getInstance().getCookie()=======" + PassportManager2.getInstance().getCookie();
    }

    public void refreshVipStatus() {
        // Uses the returning form of VipPayAPI.isVip, so unlike checkVip in LoginManagerImpl it
        // can set the flag to false as well as true.
        YoukuConfig.isVipUserTemp = VipPayAPI.isVip();
    }

    /**
     * Tags read by setSkipAdTip and set to null after one read, so each set of tags decides the
     * flag only once.
     */
    private JSONObject mTags = null;
    public boolean skipAdTip = false;
    public void setSkipAdTipFlag(boolean isSkip){
        skipAdTip = isSkip;
    }

    @Override
    public void setSkipAdTip() {
        // Unless tags are present and an Alipay ad message is configured, nothing changes and
        // skipAdTip keeps its value.
        if(getInstance().mTags != null && YoukuSwitch.hasAlipayAdvMessage()){
            String titleMessage = "========getUserTags()=====title:"+YoukuSwitch.initial.alipay_adv_message.title;
            String tagValue = getInstance().mTags.optString(YoukuSwitch.initial.alipay_adv_message.title);
            String tagValueMessage = "========getUserTags()=====tagValue:"+tagValue;
            // A tag value of "Y", in any case, turns the flag on and saves the message under
            // adv_message. Any other value turns it off, including a missing tag, for which
            // optString gives an empty string.
            if ("Y".equalsIgnoreCase(tagValue)) {
                String contentMessage = "========getUserTags()=====content:"+YoukuSwitch.initial.alipay_adv_message.content;
                AppEnvironment.savePreference("adv_message", YoukuSwitch.initial.alipay_adv_message.content);
                skipAdTip = true;
            }else{
                skipAdTip = false;
            }
            getInstance().mTags = null;
        }
        String skipAdTipMessage = "========setSkipAdTip()=====isSetSkipAdTip:"+skipAdTip;
    }

    @Override
    public boolean isSetSkipAdTip(){
        return skipAdTip;
    }

    public void updateUserAccount2(String nickName, String youkuUid) {
        // An empty or null name becomes unknown_user and an empty or null id becomes "", so
        // analytics never receives null for either.
        String currentNickName = TextUtils.isEmpty(nickName) ? "unknown_user" : nickName;
        String currentYoukuUid = TextUtils.isEmpty(youkuUid) ? "" : youkuUid;
        UTAnalytics.getInstance().updateUserAccount(currentNickName, currentYoukuUid);
    }

    private void showNickNameTip(String nickName) {
        // The empty check is needed because TextUtils.isDigitsOnly returns true for "". A nickname
        // such as 12345 shows the change-nickname tip.
        if (!TextUtils.isEmpty(nickName) && TextUtils.isDigitsOnly(nickName)) {//判断昵称是否为纯数字
            YoukuUtil.showTips(R.string.tips_change_digit_nick_name);
        }
    }

    private void setCrashReporterUser() {
        // Crash-reporter failures are logged and swallowed, so sign-in handling carries on.
        try {
            MotuCrashReporter.getInstance().setUserNick(AppEnvironment.getPreference("userName"));
        }catch (Exception e){
            YoukuLog.e("AccountManager", e);
        }
    }

}
