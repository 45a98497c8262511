/*
 * Subclass checks for p=12. Only ps is checked, and it must parse to exactly 0 or 1; a missing ps
 * or another value such as 2 is recorded under ps.
 */
package com.youku.lorravio.base.net.validate;

import java.util.Map;

public class PsRpValidator extends BaseRpValidator {

    @Override
    protected boolean checkSpecificParams(Map<String, String> paramsMap) {
        return checkPs(paramsMap.get("ps"));
    }


    private boolean checkPs(String value) {
        boolean ret = true;
        int intValue = convertStringToInt(value);
        if (intValue != 0 && intValue != 1) {
            ret = false;
            failedSubParams.put("ps", value);
        }
        return ret;
    }

}
