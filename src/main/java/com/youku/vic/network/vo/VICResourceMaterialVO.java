package com.youku.vic.network.vo;

import java.io.Serializable;

/**
 * A resource a script preloads: its type ("image", ...) and url.
 */
public class VICResourceMaterialVO implements Serializable {
    private String resourceType;
    private String url;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
