/*
 * Subclass checks for p=16. It requires a non-empty v and an rst whose comma-separated entries are
 * all flv, m3u8 or 3gphd, and both checks run even if the first fails.
 */
package com.youku.lorravio.base.net.validate;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlvRstRpValidator extends BaseRpValidator {

    private static Set<String> allowedValues = new HashSet<>();

    static {
        allowedValues.add("flv");
        allowedValues.add("m3u8");
        allowedValues.add("3gphd");
    }

    @Override
    protected boolean checkSpecificParams(Map<String, String> paramsMap) {
        boolean checkVid = checkVid(paramsMap.get("v"));
        // Example: v="x" with rst="m3u8,flv" passes, while rst="mp4" records rst.
        boolean checkRst = checkRst(paramsMap.get("rst")) && checkVid;

        return checkRst;
    }

    private boolean checkVid(String value) {
        boolean ret = !TextUtils.isEmpty(value);
        if (!ret) {
            failedSubParams.put("vid", value);
        }
        return ret;
    }

    private boolean checkRst(String value) {
        return checkAllInSet(value, allowedValues);
    }

}
