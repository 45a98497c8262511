// Stand-in for the Passport sign-in SDK: the answer to a sign-in.
package com.youku.usercenter.passport.result;

public class LoginResult extends Result {
    public static final int ERROR_EMPTY_PASSPORT = -101;

    public String mRiskUserInterceptorUrl;
}
