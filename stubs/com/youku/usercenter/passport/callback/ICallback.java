// Stand-in for the Passport sign-in SDK: what an account-binding call reports back.
package com.youku.usercenter.passport.callback;

import com.youku.passport.result.AbsResult;

public interface ICallback {
    void onSuccess(AbsResult result);

    void onFailure(AbsResult result);
}
