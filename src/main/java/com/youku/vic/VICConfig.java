/*
 * Reads remote Orange configuration to decide whether the VIC feature runs on this device and
 * which scripts are blocked. isSwitchOn runs a fixed sequence of checks in namespace
 * youku_vic_switch_android: master switch, timer period, device-id whitelist and blacklist, hash
 * bucket, then exclusions by API level, brand and model. isInList and isInVicBucket are the
 * helpers for those checks. getScriptBlackList parses a separate namespace into a map and keeps
 * both the raw string and the parsed result, so an unchanged config is not parsed again. One
 * shared instance is reached through getInstance.
 */
package com.youku.vic;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;
import com.youku.mtop.MtopProvider;
import com.youku.vic.container.task.VICTimerTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VICConfig {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile VICConfig instance = null;
    /**
     * Cached result of getScriptBlackList; it is only meaningful together with lastConfig, the raw
     * string it was built from.
     */
    private Map<String, List<String>> scriptBlackList;
    private String lastConfig;

    private VICConfig() {
    }

    public static VICConfig getInstance() {
        if (instance == null) {
            synchronized (VICConfig.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new VICConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Expects a top-level JSON object whose object-valued entries map keys to arrays of strings.
     * Top-level keys are dropped, and a repeated inner key keeps the last list seen. Returns null
     * when the config is empty, when it parses to an empty map, or when any step throws, for
     * example on a non-string array element; in those cases the cache is left unchanged.
     */
    public Map<String, List<String>> getScriptBlackList() {
        String mConfig = OrangeConfig.getInstance().getConfig("youku_vic_script_blacklist_android", "data", "");
        if (!TextUtils.isEmpty(mConfig)) {
            // Same raw string as the last successful parse, so the cached map is returned without
            // parsing again.
            if (mConfig.equals(lastConfig)) {
                return scriptBlackList;
            }
            try {
                Map<String, Object> dataBlackList = JSON.parseObject(mConfig, new TypeReference<Map<String, Object>>() {
                });
                if (dataBlackList != null && dataBlackList.size() > 0) {
                    Map<String, List<String>> parsed = new HashMap<>();
                    for (String key : dataBlackList.keySet()) {
                        Object object = dataBlackList.get(key);
                        // Top-level values that are not JSON objects are skipped without logging.
                        if (object instanceof JSONObject) {
                            JSONObject mJSONObject = (JSONObject) object;
                            for (String jsonKey : mJSONObject.keySet()) {
                                String value = mJSONObject.getString(jsonKey);
                                JSONArray tempJSONArray = JSONArray.parseArray(value);
                                int size = tempJSONArray.size();
                                List<String> list = new ArrayList<String>();
                                for (int i = 0; i < size; i++) {
                                    list.add((String) tempJSONArray.get(i));
                                }
                                parsed.put(jsonKey, list);
                            }
                        }
                    }
                    // The cache is updated only after the whole parse succeeds, so a string that
                    // fails is parsed again on every call.
                    scriptBlackList = parsed;
                    lastConfig = mConfig;
                    return scriptBlackList;
                }

            } catch (Exception e) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---getScriptBlackList  Exception= " + e);
            }
        }
        return null;
    }

    /**
     * The master switch must be "1", and a missing value counts as on. A whitelisted utdid returns
     * true at once and skips the blacklist, bucket and exclusion steps; a blacklisted utdid
     * returns false. Otherwise result starts as true, may be replaced by the bucket test, and is
     * then forced to false by any matching exclusion. Each step catches its own exception, so a
     * malformed entry only skips that step.
     */
    public boolean isSwitchOn() {
        boolean result = false;
        String mSwitch = OrangeConfig.getInstance().getConfig("youku_vic_switch_android", "switch", "1");//默认为开启
        try {
            result = "1".equals(mSwitch);
            if (!result) {  //总开关未打开
                return false;
            }
        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK---mSwitch  Exception= " + e);
            return false;
        }

        // Side effect: every call writes the parsed time_period into the static
        // VICTimerTask.time_period. A non-numeric value is logged and the previous value is kept.
        String timePeriod = OrangeConfig.getInstance().getConfig("youku_vic_switch_android", "time_period", "");
        try {
            if (!TextUtils.isEmpty(timePeriod)) {
                VICTimerTask.time_period = Integer.parseInt(timePeriod);
            }
        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK---time_period  Exception= " + e);
        }

        String whiteList = OrangeConfig.getInstance().getConfig("youku_vic_switch_android", "whiteList", "");
        try {
            if (!TextUtils.isEmpty(whiteList)) {
                // Entries are comma separated and trimmed inside isInList, and matching ignores
                // case. A null utdid throws inside isInList and is caught here.
                String[] whiteIds = whiteList.split(",");
                if (isInList(MtopProvider.getMtopInstance().getUtdid(), whiteIds)) {
                    return true;//命中白名单，返回true
                }
            }
        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK---whiteList  Exception= " + e);
        }

        String blackList = OrangeConfig.getInstance().getConfig("youku_vic_switch_android", "blackList", "");
        try {
            if (!TextUtils.isEmpty(blackList)) {
                String[] blackIds = blackList.split(",");
                if (isInList(MtopProvider.getMtopInstance().getUtdid(), blackIds)) {
                    return false;//命中黑名单，返回false
                }
            }
        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK---blackList  Exception= " + e);
        }


        //format: bucketNum,bucketBegin,bucketEnd
        String vicBucketDefinition = OrangeConfig.getInstance().getConfig("youku_vic_switch_android", "vicBucketDefinition", "");
        // If the definition has fewer than three parts, a non-numeric part, or a bucket count of
        // zero, the exception is caught and result stays true from the master switch. Example:
        // "100,0,49" admits devices whose hash modulo 100 falls in 0..49.
        try {
            if (!TextUtils.isEmpty(vicBucketDefinition)) {
                String[] buckets = vicBucketDefinition.split(",");
                result = isInVicBucket(MtopProvider.getMtopInstance().getUtdid(), buckets[0], buckets[1], buckets[2]);//range
            }
        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK---vicBucketDefinition  Exception= " + e);
        }


        String excludeApiLevelList = OrangeConfig.getInstance().getConfig("youku_vic_switch_android", "excludeApiLevelList", "");
        try {
            if (!TextUtils.isEmpty(excludeApiLevelList)) {
                String[] excludeApiLevelArray = excludeApiLevelList.split(",");
                // SDK_INT is turned into a decimal string so it can be compared with entries such
                // as "19".
                String apiLevel = Build.VERSION.SDK_INT + "";
                if (isInList(apiLevel, excludeApiLevelArray)) {
                    result = false;
                }
            }
        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK---excludeApiLevelList  Exception= " + e);
        }

        String excludeBrandList = OrangeConfig.getInstance().getConfig("youku_vic_switch_android", "excludeBrandList", "");
        try {
            if (!TextUtils.isEmpty(excludeBrandList)) {
                String[] excludeBrandListArray = excludeBrandList.split(",");
                String brand = Build.BRAND;
                if (isInList(brand, excludeBrandListArray)) {
                    result = false;
                }
            }
        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK---excludeBrandList  Exception= " + e);
        }


        String excludeDeviceList = OrangeConfig.getInstance().getConfig("youku_vic_switch_android", "excludeDeviceList", "");
        try {
            if (!TextUtils.isEmpty(excludeDeviceList)) {
                String[] excludeDeviceArray = excludeDeviceList.split(",");
                String device = Build.MODEL;
                if (isInList(device, excludeDeviceArray)) {
                    result = false;
                }
            }
        } catch (Exception e) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK---excludeDeviceList  Exception= " + e);
        }


        return result;
    }

    /**
     * Puts the device in a bucket: the absolute value of utdid.hashCode() modulo module must lie
     * in the inclusive range from range to bucket. Widening to long before negating turns
     * Integer.MIN_VALUE into a positive value. Example: hash -12345 with module 100 gives 12345 %
     * 100 = 45, which lies inside 0..49, so the result is true. Bad numbers and a module of zero
     * throw, so callers must catch.
     */
    public boolean isInVicBucket(String utdid, String module, String range, String bucket) {
        if (TextUtils.isEmpty(utdid)) {
            return false;
        } else {
            long hashResult = utdid.hashCode();
            if (hashResult < 0) {
                hashResult = -hashResult;
            }
            long bucketNum = Long.parseLong(module.trim());
            long bucketBegin = Long.parseLong(range.trim());
            long bucketEnd = Long.parseLong(bucket.trim());

            if (hashResult % bucketNum >= bucketBegin && hashResult % bucketNum <= bucketEnd) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Case-insensitive match of element against trimmed array entries; element itself is not
     * trimmed. A null element throws NullPointerException, and an empty array gives false.
     */
    public boolean isInList(String element, String[] array) {
        boolean result = false;
        for (String item : array) {
            if (element.equalsIgnoreCase(item.trim())) {
                result = true;
                break;
            }
        }
        return result;
    }

}
