// Stand-in for the Passport sign-in SDK: the settings of the static Passport API.
package com.youku.usercenter.passport.remote;

public class PassportConfig {
    public String mAppId;
    public String mAppSecret;
}
