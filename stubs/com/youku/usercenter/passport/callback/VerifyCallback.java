// Stand-in for the Passport sign-in SDK: the extra steps that a sign-in may ask for before it succeeds.
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.Result;

public interface VerifyCallback<T extends Result> {
    void onNeedRecommendLogin(T result);

    void onRiskIntercept(T result);

    void onVerifyRequired(T result);

    void onBindRequired(T result);
}
