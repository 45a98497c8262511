/*
 * Serializable render data for a stage's card: a business extension fetch mode, an external id,
 * two free-form maps, and resources. resources maps a resource key, such as the "img" key that
 * VICInteractionScriptStageVO reads, to that resource's attribute map.
 */
package com.youku.vic.network.vo;

import java.io.Serializable;
import java.util.Map;

public class VICPluginRenderDataVO implements Serializable {
    private String bizExtendFetchMode;
    private String bizExternalId;
    private Map<String, Object> bizExtend;
    private Map<String, Object> extend;
    private Map<String, Map<String, Object>> resources;

    public String getBizExtendFetchMode() {
        return bizExtendFetchMode;
    }

    public void setBizExtendFetchMode(String bizExtendFetchMode) {
        this.bizExtendFetchMode = bizExtendFetchMode;
    }

    public String getBizExternalId() {
        return bizExternalId;
    }

    public void setBizExternalId(String bizExternalId) {
        this.bizExternalId = bizExternalId;
    }

    public Map<String, Object> getBizExtend() {
        return bizExtend;
    }

    public void setBizExtend(Map<String, Object> bizExtend) {
        this.bizExtend = bizExtend;
    }

    public Map<String, Object> getExtend() {
        return extend;
    }

    public void setExtend(Map<String, Object> extend) {
        this.extend = extend;
    }

    public Map<String, Map<String, Object>> getResources() {
        return resources;
    }

    public void setResources(Map<String, Map<String, Object>> resources) {
        this.resources = resources;
    }

    /**
     * Returns the attribute map stored under key, or null when resources is null or has no such
     * key. Example: resources {img: {url: u}} and key "img" give {url: u}.
     */
    public Map<String, Object> renderResourceVO(String key) {
        if (resources != null && resources.containsKey(key)) {
            return resources.get(key);
        }
        return null;
    }
}
