/*
 * Subclass checks for p=11. It requires a non-empty v, an integer ps of -1 or more, non-negative
 * integers ft and vt, and an rst list limited to img, h5 and swf. Each check runs regardless of
 * earlier results, so one request can record several failures in failedSubParams.
 */
package com.youku.lorravio.base.net.validate;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImgH5SwfRpValidator extends BaseRpValidator {

    private static Set<String> allowedValues = new HashSet<>();

    static {
        // Matches are exact and case-sensitive, so "IMG" would fail checkAllInSet.
        allowedValues.add("img");
        allowedValues.add("h5");
        allowedValues.add("swf");
    }

    @Override
    protected boolean checkSpecificParams(Map<String, String> paramsMap) {
        boolean checkVid = checkVid(paramsMap.get("v"));
        boolean checkPs = checkPs(paramsMap.get("ps")) && checkVid;
        boolean checkFt = checkFt(paramsMap.get("ft")) && checkPs;
        boolean checkVt = checkVt(paramsMap.get("vt")) && checkFt;
        boolean checkRst = checkRst(paramsMap.get("rst")) && checkVt;

        return checkRst;
    }

    private boolean checkVid(String value) {
        boolean ret = !TextUtils.isEmpty(value);
        if (!ret) {
            failedSubParams.put("vid", value);
        }
        return ret;
    }

    private boolean checkPs(String value) {
        boolean ret = true;
        int intValue = convertStringToInt(value);
        // Unlike the p=8 validator, -1 is accepted here, while "-2" or an empty ps fails.
        if (intValue == Integer.MAX_VALUE || intValue < -1) {
            ret = false;
            failedSubParams.put("ps", value);
        }
        return ret;
    }

    private boolean checkFt(String value) {
        boolean ret = true;
        int intValue = convertStringToInt(value);
        // Example: "0" passes, while "-1", "x" or a missing ft is recorded.
        if (intValue == Integer.MAX_VALUE || intValue < 0) {
            ret = false;
            failedSubParams.put("ft", value);
        }
        return ret;
    }

    private boolean checkVt(String value) {
        boolean ret = true;
        int intValue = convertStringToInt(value);
        // Same range as ft: any integer from 0 up passes, and anything else is recorded under
        // "vt".
        if (intValue == Integer.MAX_VALUE || intValue < 0) {
            ret = false;
            failedSubParams.put("vt", value);
        }
        return ret;
    }

    private boolean checkRst(String value) {
        return checkAllInSet(value, allowedValues);
    }


}
