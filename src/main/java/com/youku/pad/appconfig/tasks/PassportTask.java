/*
 * Sets up the login service twice: once with a builder-based config and once with a separate
 * remote config, both using the same app id and key from the environment settings. Login and
 * logout callbacks send an action broadcast. They then copy the user's id, nickname, avatar and
 * uid into shared preferences on an io thread. On logout those four keys are set to empty strings
 * instead.
 */
package com.youku.pad.appconfig.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.youku.phone.AppEnvironment;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.api.Passport;
import com.youku.usercenter.passport.listener.IAuthorizeListener;
import com.youku.usercenter.passport.result.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class PassportTask extends StartupTask {

    public PassportTask(Context mContext, boolean async) {
        super(mContext, "PASSPORT", async);
    }

    @Override
    public void perform() {
        // All five social login flags are turned on, and the authorize listener keeps the task's
        // context so it can send broadcasts when login state changes.
        com.youku.usercenter.passport.PassportConfig config = new PassportConfig.Builder(mContext)
                .setProductLineInfo(com.youku.pad.appconfig.EnvConfig.getAuthAppId(),
                        com.youku.pad.appconfig.EnvConfig.getAuthKey())
                .setDomain(com.youku.pad.appconfig.EnvConfig.getDomain())
                .setSNSLoginSupport(true, true, true, true, true)
                .setAppIdsAndUrl("QQ_APP_ID", "WECHAT_APP_ID", "WEIBO_APP_KEY",
                        "http://www.videoapp.example", "ALIPAY_APP_ID")
                .setRefreshTokenListener(null)
                .setAuthorizeListener(new AuthorizeListener(mContext))
                .setUseMtop(true)
                .build();

        PassportManager.getInstance().init(config);

        // This remote config is a different class from the builder config above; it takes the same
        // id and secret through public fields.
        com.youku.usercenter.passport.remote.PassportConfig remoteConfig = new com.youku.usercenter.passport.remote.PassportConfig();
        remoteConfig.mAppId = com.youku.pad.appconfig.EnvConfig.getAuthAppId();
        remoteConfig.mAppSecret = com.youku.pad.appconfig.EnvConfig.getAuthKey();
        Passport.init(mContext, remoteConfig, null);
    }

    /**
     * Turns login and logout into app-wide broadcasts followed by a preference update; the expiry
     * and exit callbacks do nothing here.
     */
    private static class AuthorizeListener implements IAuthorizeListener {
        private Context mContext;

        public AuthorizeListener(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onUserLogin() {
            Intent loginIntent = new Intent();
            loginIntent.setAction("com.youku.action.LOGIN");
            // The broadcast is sent before the preference write, which runs later on an io thread,
            // so a receiver may still read the previous values.
            mContext.sendBroadcast(loginIntent);
            saveUserInfo(true);
        }

        @Override
        public void onUserLogout() {
            Intent logoutIntent = new Intent();
            logoutIntent.setAction("com.youku.action.LOGOUT");
            mContext.sendBroadcast(logoutIntent);
            saveUserInfo(false);
        }

        @Override
        public void onExpireLogout() {

        }

        @Override
        public void onExitApp() {

        }
    }

    // 登录时写入用户信息，登出时清空
    static void saveUserInfo(boolean isLogin) {
        // Copied into a final local so the anonymous subscriber can capture it.
        final boolean curLogin = isLogin;
        // subscribeOn(Schedulers.io()) with a bare subscribe runs the body off the calling thread
        // and ignores its completion.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Nothing is written if the shared editor is null, and on login also if the user
                // info is null, so the stored values then stay as they were.
                SharedPreferences.Editor editor = AppEnvironment.prefEditor;
                if (curLogin) {
                    UserInfo userInfo = PassportManager.getInstance().getUserInfo();
                    if (userInfo != null && editor != null) {
                        editor.putString("userNumberId", userInfo.mYid);
                        editor.putString("userName", userInfo.mNickName);
                        editor.putString("userIcon", userInfo.mAvatarUrl);
                        editor.putString("uid", userInfo.mYoukuUid);
                        editor.apply();
                    }
                } else {
                    if (editor != null) {
                        editor.putString("userNumberId", "");
                        editor.putString("userName", "");
                        editor.putString("userIcon", "");
                        editor.putString("uid", "");
                        editor.apply();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
