// Stand-in for the Passport sign-in SDK: the answer to signing in by binding a third-party account.
package com.youku.usercenter.passport.result;

public class SNSBindLoginResult extends LoginResult {
    public String mHiddenPassport;
    public String mBindedSNSNickname;
}
