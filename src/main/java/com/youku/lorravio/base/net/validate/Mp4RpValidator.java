/*
 * Subclass checks for p=23. It applies the same rules as the p=11 validator for v, ps, ft and vt,
 * but rst entries must come from flv, m3u8, 3gphd and mp4. Every check is called before its result
 * is combined, so all failing parameters land in failedSubParams in one pass.
 */
package com.youku.lorravio.base.net.validate;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Mp4RpValidator extends BaseRpValidator {

    private static Set<String> allowedValues = new HashSet<>();

    static {
        allowedValues.add("flv");
        allowedValues.add("m3u8");
        allowedValues.add("3gphd");
        // mp4 is the only entry that sets this list apart from the p=8 and p=16 lists.
        allowedValues.add("mp4");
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
        // Accepts -1 and above, while "-2", "abc" or a missing ps fail.
        if (intValue == Integer.MAX_VALUE || intValue < -1) {
            ret = false;
            failedSubParams.put("ps", value);
        }
        return ret;
    }

    private boolean checkFt(String value) {
        boolean ret = true;
        int intValue = convertStringToInt(value);
        // Example: ft "3" passes, while ft "-1" is recorded.
        if (intValue == Integer.MAX_VALUE || intValue < 0) {
            ret = false;
            failedSubParams.put("ft", value);
        }
        return ret;
    }

    private boolean checkVt(String value) {
        boolean ret = true;
        int intValue = convertStringToInt(value);
        // Same 0-and-up rule as ft, with failures recorded under "vt".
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
