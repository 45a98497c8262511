/*
 * Subclass checks for p=10. Only a non-empty v is required, and a missing or empty one is recorded
 * under "vid".
 */
package com.youku.lorravio.base.net.validate;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VidOnlyRpValidator extends BaseRpValidator {

    private static Set<String> allowedValues = new HashSet<>();

    static {
        allowedValues.add("flv");
        allowedValues.add("m3u8");
        allowedValues.add("3gphd");
    }

    @Override
    protected boolean checkSpecificParams(Map<String, String> paramsMap) {
        // The common checks run first in validate, so this is reached only when they all pass.
        return checkVid(paramsMap.get("v"));
    }

    private boolean checkVid(String value) {
        boolean ret = !TextUtils.isEmpty(value);
        if (!ret) {
            failedSubParams.put("vid", value);
        }
        return ret;
    }

}
