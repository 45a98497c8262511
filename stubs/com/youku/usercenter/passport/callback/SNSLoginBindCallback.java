// Stand-in for the Passport sign-in SDK: what signing in by binding a third-party account reports back.
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.SNSBindLoginResult;

public interface SNSLoginBindCallback extends CaptchaCallback<SNSBindLoginResult> {
    /** The third-party account is bound to another user: the binding has to be exchanged first. */
    void onNeedBindExchange(SNSBindLoginResult result);
}
