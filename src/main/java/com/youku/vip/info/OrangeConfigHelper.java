package com.youku.vip.info;

import com.taobao.orange.OrangeConfig;

/**
 * Singleton created on first use that forwards config lookups to OrangeConfig.
 */
class OrangeConfigHelper {

    private static final String TAG = "OrangeConfigHelper";

    private OrangeConfigHelper() {

    }

    static OrangeConfigHelper getInstance() {
        return InstanceHelper.sInstance;
    }


    /**
     * Passes defaultValue through unchanged as OrangeConfig's fallback when the group and key
     * yield no value.
     */
    String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }


    private static class InstanceHelper {
        static OrangeConfigHelper sInstance = new OrangeConfigHelper();
    }
}
