// Stand-in for the Passport sign-in SDK: a sign-in that first needs the user to accept the agreement.
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.Result;

public interface ProtocolCallback<T extends Result> {
    void onNeedShowProtocol(T result);
}
