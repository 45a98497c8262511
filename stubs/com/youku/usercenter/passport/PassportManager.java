// Stand-in for the Passport sign-in SDK: a local session for any non-empty name, kept in SharedPreferences.
package com.youku.usercenter.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youku.usercenter.passport.activity.PassportLoginActivity;
import com.youku.usercenter.passport.api.IPassportListener;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PassportManager {
    private static final String PREFS = "passport_session";
    private static PassportManager sInstance;

    private PassportConfig mConfig;
    private Context mContext;
    private final List<IPassportListener> mListeners = new ArrayList<IPassportListener>();

    public static synchronized PassportManager getInstance() {
        if (sInstance == null) {
            sInstance = new PassportManager();
        }
        return sInstance;
    }

    public void init(PassportConfig config) {
        mConfig = config;
        mContext = config.mContext.getApplicationContext();
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public PassportConfig getConfig() {
        return mConfig;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return mContext != null && !TextUtils.isEmpty(prefs().getString("name", null));
    }

    /** The signed-in account; signed out, an account whose fields are all empty (never null). */
    public UserInfo getUserInfo() {
        return fillUserInfo(new UserInfo());
    }

    /** Fills the account fields of info from the session. */
    public <T extends UserInfo> T fillUserInfo(T info) {
        boolean login = isLogin();
        SharedPreferences sp = login ? prefs() : null;
        info.mUserName = login ? sp.getString("name", "") : "";
        info.mNickName = info.mUserName;
        info.mUid = login ? sp.getString("uid", "") : "";
        info.mYid = info.mUid;
        info.mYoukuUid = login ? "U" + info.mUid : "";
        info.mAvatarUrl = "";
        // An account signed in under a mobile number (11 digits from 1) has that number bound.
        info.mMobile = info.mUserName.matches("1\\d{10}") ? info.mUserName : "";
        info.mEmail = "";
        info.mRegion = "";
        return info;
    }

    public String getSToken() {
        return isLogin() ? prefs().getString("stoken", "") : "";
    }

    public String getYktk() {
        return isLogin() ? prefs().getString("yktk", "") : "";
    }

    public String getCookie() {
        return isLogin() ? "yktk=" + getYktk() : "";
    }

    /**
     * Signs in any non-empty name (LoginData.mPassport): no server, the session is local.
     */
    public void login(LoginCallback<LoginResult> callback, LoginData data) {
        LoginResult result = new LoginResult();
        String name = data == null ? null : data.mPassport;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            result.setResultCode(LoginResult.ERROR_EMPTY_PASSPORT);
            result.setResultMsg("empty passport");
            if (callback != null) {
                callback.onFailure(result);
            }
            return;
        }
        name = name.trim();
        prefs().edit()
                .putString("name", name)
                .putString("uid", String.valueOf(name.hashCode() & 0x7fffffffL))
                .putString("stoken", UUID.randomUUID().toString())
                .putString("yktk", UUID.randomUUID().toString())
                .commit();
        result.setResultCode(LoginResult.SUCCESS);
        result.setResultMsg("");
        if (mConfig != null && mConfig.mAuthorizeListener != null) {
            mConfig.mAuthorizeListener.onUserLogin();
        }
        for (IPassportListener listener : listeners()) {
            listener.onUserLogin();
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void logout() {
        logout(null);
    }

    public void logout(String from) {
        if (!isLogin()) {
            return;
        }
        prefs().edit().remove("name").remove("uid").remove("stoken").remove("yktk").commit();
        if (mConfig != null && mConfig.mAuthorizeListener != null) {
            mConfig.mAuthorizeListener.onUserLogout();
        }
        for (IPassportListener listener : listeners()) {
            listener.onUserLogout();
        }
    }

    /**
     * A new random sToken for the signed-in session.
     */
    public void refreshSToken() {
        if (isLogin()) {
            String token = UUID.randomUUID().toString();
            prefs().edit().putString("stoken", token).commit();
            for (IPassportListener listener : listeners()) {
                listener.onTokenRefreshed(token);
            }
        }
    }

    public void registerListener(IPassportListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterListener(IPassportListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    private List<IPassportListener> listeners() {
        synchronized (mListeners) {
            return new ArrayList<IPassportListener>(mListeners);
        }
    }

    public void startLoginActivity(Context context) {
        startLoginActivity(context, null);
    }

    public void startLoginActivity(Context context, String from) {
        PassportSession.getInstance().start(context, from);
        Intent intent = new Intent(context, PassportLoginActivity.class);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startLoginActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PassportLoginActivity.class), requestCode);
    }

    /**
     * Web pages of the sign-in service are not served here: no URL is taken over.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    /**
     * No fingerprint sign-in on this stand-in.
     */
    public boolean isFingerprintAvailable() {
        return false;
    }

    public boolean isFingerprintAuthEnabled() {
        return mContext != null && prefs().getBoolean("fingerprint", false);
    }

    public void setFingerprintAuthEnabled(boolean enabled) {
        if (mContext != null) {
            prefs().edit().putBoolean("fingerprint", enabled).apply();
        }
    }

    /** No third-party account service here: the user is never bound, so the answer is a failure. */
    public void getSNSBindInfo(com.youku.usercenter.passport.callback.ICallback callback, String site) {
        com.youku.usercenter.passport.result.SNSBindInfo info = new com.youku.usercenter.passport.result.SNSBindInfo();
        info.setResultCode(SNS_NOT_BOUND);
        info.setResultMsg("no " + site + " account bound");
        callback.onFailure(info);
    }

    /** Binding a third-party account needs that provider's sign-in, which is not here: always a failure. */
    public void bindSNS(Activity activity, com.youku.usercenter.passport.callback.ICallback callback, String site, String params) {
        com.youku.usercenter.passport.result.Result result = new com.youku.usercenter.passport.result.Result();
        result.setResultCode(SNS_NOT_BOUND);
        result.setResultMsg("binding a " + site + " account is not available");
        callback.onFailure(result);
    }

    /** Signing in by binding a third-party account needs that provider's sign-in, which is not here: always a failure. */
    public void bindLogin(com.youku.usercenter.passport.callback.SNSLoginBindCallback callback,
                          com.youku.usercenter.passport.data.SNSLoginBindData data) {
        com.youku.usercenter.passport.result.SNSBindLoginResult result = new com.youku.usercenter.passport.result.SNSBindLoginResult();
        result.setResultCode(SNS_NOT_BOUND);
        result.setResultMsg("binding a " + (data == null ? "" : data.mTlSite) + " account is not available");
        callback.onFailure(result);
    }

    public LoginHelper getLoginHelper() {
        return new LoginHelper();
    }

    /** Signs in the ways that a sign-in screen offers. */
    public class LoginHelper {
        /** A recommended account is signed in by its auth code, which only the sign-in server resolves: the sign-in screen opens instead. */
        public void recommendLogin(Context context, String authCode) {
            startLoginActivity(context != null ? context : mContext, PassportSession.getInstance().getFrom());
        }
    }

    public static final int SNS_NOT_BOUND = -1;
}
