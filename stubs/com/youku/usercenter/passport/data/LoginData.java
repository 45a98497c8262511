// Stand-in for the Passport sign-in SDK: what a sign-in sends.
package com.youku.usercenter.passport.data;

public class LoginData {
    public String mLoginType;
    public String mPassport;
    public String mPassword;
    public String mPreRegAuthCode;
    public String mUserKey;
    public String mSlideCaptchaSessionId;
    public boolean mFromRecommendPage;
}
