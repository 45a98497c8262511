package com.youku.vip.utils;

import com.youku.analytics.AnalyticsApi;

import java.util.HashMap;

/**
 * Statistics of the pay steps (init, success, failure) sent through the app's analytics.
 */
public class VipAppMonitor {
    private static final String PAGE = "vip_pay_monitor";
    private static final int EVENT_ID = 19999;

    public static void appMonitorStatCommit(String payChannel, String status, String step, String errorCode,
                                            String tradeId, String type) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("payChannel", payChannel == null ? "" : payChannel);
        properties.put("status", status == null ? "" : status);
        properties.put("step", step == null ? "" : step);
        properties.put("errorCode", errorCode == null ? "" : errorCode);
        properties.put("tradeId", tradeId == null ? "" : tradeId);
        properties.put("type", type == null ? "" : type);
        AnalyticsApi.sendCustomEvent(PAGE, EVENT_ID, step, status, errorCode, properties);
    }
}
