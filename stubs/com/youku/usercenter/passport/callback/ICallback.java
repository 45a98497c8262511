// Stand-in for the Passport sign-in SDK: what a call of the SDK reports back.
package com.youku.usercenter.passport.callback;

import com.youku.passport.result.AbsResult;

public interface ICallback<T extends AbsResult> {
    void onSuccess(T result);

    void onFailure(T result);
}
