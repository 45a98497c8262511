package com.youku.oneplayer.pluginconfig;

/**
 * One entry of a player's plugin configuration: the plugin's name, the layer its view lives in,
 * its creation order (major, then minor level), whether it is created at all, and whether only a
 * placeholder view is reserved for it.
 */
public class PluginConfig {
    private String mName;
    private String mLayerId;
    private int mMajorLevel;
    private int mMinorLevel;
    private boolean mEnable = true;
    private boolean mPlaceholder;

    public PluginConfig(String name, String layerId) {
        mName = name;
        mLayerId = layerId;
    }

    public String getName() {
        return mName;
    }

    public String getLayerId() {
        return mLayerId;
    }

    public int getMajorLevel() {
        return mMajorLevel;
    }

    public int getMinorLevel() {
        return mMinorLevel;
    }

    public void setLevel(int majorLevel, int minorLevel) {
        mMajorLevel = majorLevel;
        mMinorLevel = minorLevel;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isPlaceholder() {
        return mPlaceholder;
    }

    public void setPlaceholder(boolean placeholder) {
        mPlaceholder = placeholder;
    }
}
