package com.youku.vip.lib.config.model;

import java.util.Map;

/**
 * The saved configs of one namespace.
 */
public class VipConfigModel {
    private Map<String, String> configMap;

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }
}
