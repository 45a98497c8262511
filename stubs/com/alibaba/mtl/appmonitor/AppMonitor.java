// Stand-in for the AppMonitor SDK: keeps registered points, stats and alarms in memory.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMonitor {
    /** The number of records kept; older ones are dropped. */
    private static final int MAX_RECORDS = 1000;

    private static final Map<String, Object[]> sRegistered = new HashMap<>();
    private static final List<Map<String, Object>> sRecords = new ArrayList<>();

    public static synchronized void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        sRegistered.put(module + "/" + point, new Object[]{measures, dimensions});
    }

    /** isCommitDetail: each commit is kept as it is rather than summed, which is what every record here does. */
    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions,
                                boolean isCommitDetail) {
        register(module, point, measures, dimensions);
    }

    static synchronized boolean isRegistered(String module, String point) {
        return sRegistered.containsKey(module + "/" + point);
    }

    private static synchronized void record(String type, String module, String point, Map<String, Object> values) {
        values.put("type", type);
        values.put("module", module);
        values.put("point", point);
        sRecords.add(values);
        if (sRecords.size() > MAX_RECORDS) {
            sRecords.remove(0);
        }
    }

    public static class Stat {
        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            Map<String, Object> values = new HashMap<>();
            values.put("registered", isRegistered(module, point));
            values.put("dimensions", dimensions == null ? null : dimensions.getMap());
            values.put("measures", measures == null ? null : measures.getMap());
            record("stat", module, point, values);
        }

        /** Every point is sampled. */
        public static boolean checkSampled(String module, String point) {
            return true;
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point, String arg) {
            Map<String, Object> values = new HashMap<>();
            values.put("arg", arg);
            record("alarm-success", module, point, values);
        }

        public static void commitFail(String module, String point, String errorCode, String errorMsg) {
            commitFail(module, point, null, errorCode, errorMsg);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            Map<String, Object> values = new HashMap<>();
            values.put("arg", arg);
            values.put("errorCode", errorCode);
            values.put("errorMsg", errorMsg);
            record("alarm-fail", module, point, values);
        }
    }
}
