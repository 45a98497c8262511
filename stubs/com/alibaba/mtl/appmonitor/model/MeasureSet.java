// Stand-in for the AppMonitor SDK: the measure names of a registered point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private final List<String> mNames = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public static MeasureSet create(String... names) {
        MeasureSet set = new MeasureSet();
        for (String name : names) {
            set.addMeasure(name);
        }
        return set;
    }

    public MeasureSet addMeasure(String name) {
        if (name != null && !mNames.contains(name)) {
            mNames.add(name);
        }
        return this;
    }
}
