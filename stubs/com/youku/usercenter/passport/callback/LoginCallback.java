// Stand-in for the Passport sign-in SDK: what a sign-in reports back.
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.CaptchaResult;

public interface LoginCallback<T extends CaptchaResult> extends CaptchaCallback<T>, ProtocolCallback<T> {
}
