// Stand-in for the Passport sign-in SDK: a sign-in's outcome, including the human checks it may ask for.
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.CaptchaResult;

public interface CaptchaCallback<T extends CaptchaResult> extends ICallback<T>, VerifyCallback<T> {
    void onSliderRequired(T result);

    void onCaptchaRequired(T result);
}
