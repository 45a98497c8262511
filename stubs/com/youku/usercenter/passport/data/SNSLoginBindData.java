// Stand-in for the Passport sign-in SDK: what signing in by binding a third-party account sends.
package com.youku.usercenter.passport.data;

public class SNSLoginBindData {
    /** "bindExist": bind to the account of mUserKey; "bindNew": bind to a new account. */
    public String mBindType;
    public String mTuserInfoKey;
    public String mUserKey;
    public String mTlSite;
    public String mSlideCaptchaSessionId;
    public boolean mFromRecommendPage;
}
