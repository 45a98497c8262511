package com.youku.phone.freeflow.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 免流SDK的计数埋点：按名称累计次数（进程内），并写一条日志。
 */
public class AppMonitorStats {
    static final Map<String, Integer> counters = new ConcurrentHashMap<>();

    public static void commitCounter(String name) {
        count("freeflow:" + name);
    }

    /** SIM卡情况的计数 */
    public static void commitSimCardCounter(String name) {
        count("simcard:" + name);
    }

    private static synchronized void count(String key) {
        Integer old = counters.get(key);
        counters.put(key, old == null ? 1 : old + 1);
        FreeFlowLog.debug("AppMonitorStats", key);
    }
}
