package com.youku.vic.network.vo;

import java.io.Serializable;

/**
 * One way to render a plugin: its mode (H5, WEEX, NATIVE), with the H5 url or the WEEX bundle url.
 */
public class VICPluginModelVO implements Serializable {
    private String mode;
    private String url;
    private String bundleUrl;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }
}
