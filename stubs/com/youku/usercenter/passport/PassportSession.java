// Stand-in for the Passport sign-in SDK: the sign-in flow in progress (where it started from) and switching to an invited account.
package com.youku.usercenter.passport;

import android.content.Context;
import android.os.Bundle;

import com.youku.passport.libs.LoginArgument;
import com.youku.usercenter.passport.callback.LoginCallback;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.LoginResult;

public class PassportSession {
    private static final PassportSession sInstance = new PassportSession();
    private String mFrom;
    private Context mLoginContext;

    public static PassportSession getInstance() {
        return sInstance;
    }

    /** A sign-in flow starts from this screen ("from") in this context. */
    void start(Context context, String from) {
        mLoginContext = context;
        mFrom = from;
    }

    public String getFrom() {
        return mFrom;
    }

    public Context getLoginContext() {
        return mLoginContext;
    }

    /** Signs in the invited account of the "login_args" of the bundle: its display name opens a local session. */
    public void startSwitchLogin(Bundle args) {
        LoginArgument login = args == null ? null : (LoginArgument) args.getParcelable("login_args");
        LoginData data = new LoginData();
        data.mLoginType = login == null ? null : login.loginType;
        data.mPassport = login == null ? null : login.displayName;
        PassportManager.getInstance().login((LoginCallback<LoginResult>) null, data);
    }
}
