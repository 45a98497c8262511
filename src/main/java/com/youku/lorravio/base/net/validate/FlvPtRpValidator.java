/*
 * Subclass checks for p=8. It requires a non-empty v, a non-negative integer ps, a non-negative
 * pt, and an rst list drawn from flv, m3u8 and 3gphd, and it calls every check so all failures are
 * recorded.
 */
package com.youku.lorravio.base.net.validate;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlvPtRpValidator extends BaseRpValidator {

    private static Set<String> allowedValues = new HashSet<>();

    static {
        allowedValues.add("flv");
        allowedValues.add("m3u8");
        allowedValues.add("3gphd");
    }

    @Override
    protected boolean checkSpecificParams(Map<String, String> paramsMap) {

        boolean checkVid = checkVid(paramsMap.get("v"));
        boolean checkPs = checkPs(paramsMap.get("ps")) && checkVid;
        boolean checkPt = checkPt(paramsMap.get("pt")) && checkPs;
        boolean checkRst = checkRst(paramsMap.get("rst")) && checkPt;

        return checkRst;
    }

    private boolean checkVid(String value) {
        boolean ret = !TextUtils.isEmpty(value);
        if (!ret) {
            // Recorded under "vid" although the request key read is "v".
            failedSubParams.put("vid", value);
        }
        return ret;
    }

    private boolean checkPs(String value) {
        boolean ret = true;
        int intValue = convertStringToInt(value);
        // Example: "0" and "5" pass, while "-1", "abc" or a missing ps fail.
        if (intValue == Integer.MAX_VALUE || intValue < 0) {
            ret = false;
            failedSubParams.put("ps", value);
        }
        return ret;
    }

    private boolean checkPt(String value) {
        boolean ret = true;
        double doubleValue = convertStringToDouble(value);
        // Only a parsed negative number fails, such as "-0.5". An empty or unparsable pt falls
        // back to a positive value and passes.
        if (doubleValue < 0) {
            ret = false;
            failedSubParams.put("pt", value);
        }
        return ret;
    }

    private boolean checkRst(String value) {
        return checkAllInSet(value, allowedValues);
    }


}
