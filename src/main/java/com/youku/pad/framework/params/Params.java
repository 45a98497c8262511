package com.youku.pad.framework.params;

import java.util.Map;

/**
 * Typed values read by key, each getter returning the given default when the key is missing.
 */
public interface Params {
    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    float getFloat(String key, float defValue);

    double getDouble(String key, double defValue);

    boolean getBoolean(String key, boolean defValue);

    String getString(String key, String defValue);

    /**
     * All values as strings, keyed by name.
     */
    Map<String, String> getParameters();
}
