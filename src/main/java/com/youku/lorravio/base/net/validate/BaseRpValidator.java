/*
 * Shared validation for all ad request validators. validate resets two failure maps, runs the
 * common checks and then the subclass's checkSpecificParams, and on failure builds a message from
 * the maps and either throws or logs it. Each check both returns a result and records the
 * offending key and value, so the checks rely on validate having created the maps first. Checks
 * are chained as "check() && previous", so every check runs even after an earlier one fails, and
 * the message lists all failures at once.
 */
package com.youku.lorravio.base.net.validate;

import android.text.TextUtils;

import com.youku.lorravio.base.util.AdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseRpValidator implements AdRpValidateController.AdRequestValidator {

    /**
     * Common-parameter failures, keyed by parameter name. validate fills this with a HashMap, so
     * the order in the message is not fixed.
     */
    protected Map<String, String> failedParams;

    /**
     * Failures found by subclass checks and by checkAllInSet.
     */
    protected Map<String, String> failedSubParams;

    private String mValidateMessage;

    protected static int convertStringToInt(String str) {
        // Integer.MAX_VALUE marks empty or unparsable input. Callers compare against it, so a
        // literal "2147483647" is also treated as invalid.
        int result = Integer.MAX_VALUE;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                AdLog.d("BaseRpValidator", "convertStringToInt failed with " + str);
            }
        }
        return result;
    }

    protected static double convertStringToDouble(String str) {
        // Double.MIN_VALUE is the smallest positive double, so the fallback is never negative.
        // Checks that only reject values below zero therefore let empty input pass.
        double result = Double.MIN_VALUE;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                AdLog.d("BaseRpValidator", "convertStringToDouble failed with " + str);
            }
        }
        return result;
    }


    /**
     * 对参数集进行验证
     *
     * @throws RuntimeException 验证失败抛出
     */
    @Override
    public void validate(final Map<String, String> paramsMap, AdRpValidateController.ValidateConfig validateConfig) {

        // Fresh maps per call keep failures from an earlier validate on the same instance out of
        // the message. The common and specific checks below are joined with a short-circuit &&, so
        // when any common check fails, checkSpecificParams never runs and no subclass failures are
        // recorded.
        failedParams = new HashMap<>(16);
        failedSubParams = new HashMap<>(16);

        // 进行公共参数和各自点位参数的验证
        boolean validateSucceed = checkCommonParams(paramsMap) && checkSpecificParams(paramsMap);

        AdLog.d("BaseRpValidator", "validate: validateSucceed = " + validateSucceed);

        // 验证失败进行抛出或打印
        if (!validateSucceed) {

            mValidateMessage = buildFailureMessage();

            if (validateConfig.throwOnFailure) {
                throw new AdRpValidateException(mValidateMessage);
            } else {
                AdLog.w("BaseRpValidator", mValidateMessage);
                if (validateConfig.logFixedParams) {
                    AdLog.d("BaseRpValidator", "validate: map(after fixed) = " + paramsMap);
                }
            }
        }

    }


    protected boolean checkCommonParams(Map<String, String> paramsMap) {

        boolean siteRet = checkSite(paramsMap.get("site"));
        // The method call sits on the left of && so it always runs. Putting the earlier result
        // first would skip later checks after the first failure.
        boolean checkOs = checkOs(paramsMap.get("os")) && siteRet;

        boolean checkBd = checkBd(paramsMap.get("bd")) && checkOs;
        boolean checkDeviceType = checkDeviceType(paramsMap.get("bt")) && checkBd;
        boolean checkGuid = checkGuid(paramsMap.get("guid")) && checkDeviceType;

        boolean checkNet = checkNet(paramsMap.get("net")) && checkGuid;
        boolean checkPid = checkPid(paramsMap.get("pid")) && checkNet;
        boolean checkModel = checkModel(paramsMap.get("mdl")) && checkPid;
        boolean checkOsVersion = checkOsVersion(paramsMap.get("osv")) && checkModel;

        boolean checkUtdId = checkUtdid(paramsMap.get("utdid")) && checkOsVersion;
        boolean checkSid = checkSid(paramsMap.get("sid")) && checkUtdId;

        return checkSid;
    }

    protected abstract boolean checkSpecificParams(Map<String, String> paramsMap);

    private String buildFailureMessage() {
        StringBuilder sb = new StringBuilder("Validate failed params:");
        if (null != failedParams) {
            Set<Map.Entry<String, String>> entries = failedParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("\t");
            }
        }

        if (null != failedParams) {
            Set<Map.Entry<String, String>> subEntries = failedSubParams.entrySet();
            for (Map.Entry<String, String> entry : subEntries) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("\t");
            }
        }
        return sb.toString();
    }

    private boolean checkSite(String value) {
        boolean ret = false;
        int intValue = convertStringToInt(value);
        // Example: "11" passes, while "2" or an empty value (read as MAX_VALUE) is recorded under
        // "site".
        if (1 == intValue || -1 == intValue || 11 == intValue) {
            ret = true;
        } else {
            failedParams.put("site", value);
        }
        return ret;
    }

    private boolean checkOs(String value) {
        boolean ret = false;
        if ("Android".equalsIgnoreCase(value)) {
            ret = true;
        } else {
            failedParams.put("os", value);
        }
        return ret;
    }

    private boolean checkBd(String value) {
        return checkNotEmpty("bd", value);
    }

    private boolean checkDeviceType(String value) {
        boolean ret = false;
        if ("phone".equalsIgnoreCase(value) || "pad".equalsIgnoreCase(value) || "tv".equalsIgnoreCase(value)) {
            ret = true;
        } else {
            failedParams.put("bt", value);
        }
        return ret;
    }

    private boolean checkGuid(String value) {
        return checkNotEmpty("guid", value);
    }

    private boolean checkNet(String value) {
        boolean ret = true;
        // Only parsability is checked: "0" or "-3" pass, "wifi" fails.
        if (convertStringToInt(value) == Integer.MAX_VALUE) {
            ret = false;
            failedParams.put("net", value);
        }
        return ret;
    }

    private boolean checkPid(String value) {
        return checkNotEmpty("pid", value);
    }

    private boolean checkSid(String value) {
        return true;
    }

    private boolean checkModel(String value) {
        return checkNotEmpty("mdl", value);
    }

    private boolean checkOsVersion(String value) {
        return checkNotEmpty("osv", value);
    }

    private boolean checkUtdid(String value) {
        return checkNotEmpty("utdid", value);
    }

    protected boolean checkNotEmpty(String key, String value) {
        boolean ret = !TextUtils.isEmpty(value);
        if (!ret) {
            // Records an empty string rather than the actual null or empty value.
            failedParams.put(key, "");
        }
        return ret;
    }

    protected boolean checkAllInSet(String value, Set<String> allowedValues) {
        boolean ret = false;
        if (!TextUtils.isEmpty(value)) {
            // split drops trailing empty strings, so "flv," checks only "flv" and passes.
            // "flv,mp4" fails against a set without "mp4".
            String[] actualValues = value.split(",");
            for (String actualValue : actualValues) {
                if (!allowedValues.contains(actualValue)) {
                    // Failures are always recorded under "rst" with the whole comma list, whatever
                    // parameter was checked.
                    failedSubParams.put("rst", value);
                    return ret;
                }
            }
            ret = true;
        } else {
            failedSubParams.put("rst", value);
        }
        return ret;
    }

}
