// Stand-in for the Passport sign-in SDK: the signed-in account as the remote API hands it out.
package com.youku.usercenter.passport.remote;

public class UserInfo extends com.youku.usercenter.passport.result.UserInfo {
}
