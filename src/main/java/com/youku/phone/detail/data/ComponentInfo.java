package com.youku.phone.detail.data;

/**
 * The module a component belongs to.
 */
public class ComponentInfo {
    public String moduleId;
    public String moduleTitle;
}
