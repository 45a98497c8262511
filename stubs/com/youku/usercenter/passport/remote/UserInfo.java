// Stand-in for the Passport sign-in SDK: the signed-in account.
package com.youku.usercenter.passport.remote;

public class UserInfo {
    public String mUid;
    public String mYid;
    public String mYoukuUid;
    public String mUserName;
    public String mNickName;
    public String mAvatarUrl;
    public String mMobile;
    public String mEmail;
    public String mRegion;
}
