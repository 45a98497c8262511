/*
 * Subclass checks for p=24. It requires a non-empty v and an rst made only of img and zip entries,
 * and it runs both checks so each failure is recorded.
 */
package com.youku.lorravio.base.net.validate;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImgZipRpValidator extends BaseRpValidator {

    private static Set<String> allowedValues = new HashSet<>();

    static {
        allowedValues.add("img");
        // Example: rst "img,zip" passes, while "img,h5" fails and records the whole list under
        // rst.
        allowedValues.add("zip");
    }

    @Override
    protected boolean checkSpecificParams(Map<String, String> paramsMap) {

        boolean checkVid = checkVid(paramsMap.get("v"));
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
