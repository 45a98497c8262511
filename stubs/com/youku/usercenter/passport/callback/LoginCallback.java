// Stand-in for the Passport sign-in SDK: what a sign-in reports back.
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.Result;

public interface LoginCallback<T extends Result> {
    void onSuccess(T result);

    void onFailure(T result);

    void onNeedShowProtocol(T result);

    void onNeedRecommendLogin(T result);

    void onSliderRequired(T result);

    void onCaptchaRequired(T result);

    void onRiskIntercept(T result);

    void onVerifyRequired(T result);

    void onBindRequired(T result);
}
