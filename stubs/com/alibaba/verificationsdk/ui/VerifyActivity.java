// Stand-in for the verification SDK: the slider check is a sign-in service that is not rebuilt, so a check fails at once.
package com.alibaba.verificationsdk.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class VerifyActivity extends Activity {
    public static final String ERR_NOT_AVAILABLE = "-1";

    public static void startSimpleVerifyUI(Activity activity, VerifyType type, String extra, Bundle params, IActivityCallback callback) {
        if (callback != null) {
            Map<String, String> result = new HashMap<>();
            result.put("errorCode", ERR_NOT_AVAILABLE);
            callback.onResult(0, result);
        }
    }

    /** No check screen is ever open, so there is nothing to close. */
    public static void finishVerifyUI() {
    }
}
