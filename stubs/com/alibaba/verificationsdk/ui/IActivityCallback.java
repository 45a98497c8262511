// Stand-in for the verification SDK: the outcome of a check (1 passed, 0 failed with "errorCode").
package com.alibaba.verificationsdk.ui;

import java.util.Map;

public interface IActivityCallback {
    void onResult(int code, Map<String, String> result);

    void onNotifyBackPressed();
}
