// Stand-in for the AppMonitor SDK: the dimension values of one commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> mValues = new HashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        mValues.put(name, value);
        return this;
    }

    public DimensionValueSet setMap(Map<String, String> values) {
        if (values != null) {
            mValues.putAll(values);
        }
        return this;
    }

    public Map<String, String> getMap() {
        return new HashMap<>(mValues);
    }
}
