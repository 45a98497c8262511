/*
 * Holds three monitoring switches read from the planet_config remote namespace and keeps them
 * current through a listener. init reads the values once, then registers the listener, which
 * rereads all three whenever that namespace updates; release unregisters it. The switches are
 * static and volatile, so every caller reads the latest values through the static getters, and
 * they keep their last values after release.
 */
package com.youku.danmaku.monitor;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * @Description 监控项开关通过orange配置
 */
public class DanmakuConfig {
    private static volatile boolean timeMonitorEnabled = false;
    private static volatile boolean errorMonitorEnabled = false;
    private static volatile boolean tlogEnabled = false;
    private static final String NAME_SAPCE = "planet_config";

    public void init() {
        // Read before registering so the switches hold current values even before the first update
        // callback arrives.
        refreshSwitches();
        OrangeConfig.getInstance()
                .registerListener(new String[]{NAME_SAPCE}, configListener, true);
    }

    /**
     * 监听orange配置
     */
    private OConfigListener configListener = new OConfigListener() {
        @Override
        public void onConfigUpdate(String namespace, Map<String, String> arg1) {
            if (NAME_SAPCE.equals(namespace)) {
                refreshSwitches();
            }
        }
    };

    private void refreshSwitches() {
        String timeMonitor = getConfig("danmakuTimeMonitor");
        String errorMonitor = getConfig("danmakuErrorMonitor");
        String tlog = getConfig("danmakuTLog");

        timeMonitorEnabled = parseFlag(timeMonitor);
        errorMonitorEnabled = parseFlag(errorMonitor);
        tlogEnabled = parseFlag(tlog);

    }

    private static String getConfig(String key) {
        // A missing key falls back to "0", which parses to off.
        return OrangeConfig.getInstance().getConfig(NAME_SAPCE, key, "0");
    }

    /**
     * Only the exact string "1" is on; values such as "true", " 1" or null are off.
     */
    private static boolean parseFlag(String string) {
        return "1".equals(string);
    }


    public void release() {
        OrangeConfig.getInstance().unregisterListener(new String[]{NAME_SAPCE}, configListener);
    }

    public static boolean isTlogEnabled() {
        return tlogEnabled;
    }

    public static boolean isTimeMonitorEnabled() {
        return timeMonitorEnabled;
    }

    public static boolean isErrorMonitorEnabled() {
        return errorMonitorEnabled;
    }

}
