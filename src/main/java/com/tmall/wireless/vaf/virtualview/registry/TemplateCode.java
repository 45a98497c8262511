package com.tmall.wireless.vaf.virtualview.registry;

/**
 * The compiled code of one view template, with the version it was loaded at.
 */
public class TemplateCode {
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
