// Stand-in for the Passport sign-in SDK: the third-party account bound to the user, if any.
package com.youku.usercenter.passport.result;

public class SNSBindInfo extends Result {
    public BindInfo mBindInfo;

    public static class BindInfo implements java.io.Serializable {
        public String mCreateTime;
        public String mPortrait;
        public String mShareSet;
        public String mTlsite;
        public String mYtid;
        public String mTuid;
        public String mNickName;
    }
}
