// Stand-in for the AppMonitor SDK: the dimension names of a registered point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<String> mNames = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(String... names) {
        DimensionSet set = new DimensionSet();
        for (String name : names) {
            set.addDimension(name);
        }
        return set;
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !mNames.contains(name)) {
            mNames.add(name);
        }
        return this;
    }
}
