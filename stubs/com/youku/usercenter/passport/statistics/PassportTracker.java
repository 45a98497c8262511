// Stand-in for the Passport sign-in SDK: its page and click statistics, kept in memory.
package com.youku.usercenter.passport.statistics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassportTracker {
    private static final int MAX_RECORDS = 500;
    private static final List<Map<String, String>> sRecords = new ArrayList<>();

    public static void trackEvent(String page, String event, String spm) {
        record("event", page, event, spm, null);
    }

    public static void trackClick(String page, String event, String spm) {
        record("click", page, event, spm, null);
    }

    public static void trackClick(String page, String event, String spm, Map<String, String> params) {
        record("click", page, event, spm, params);
    }

    public static void trackPage(Activity activity, String page, String spm, Map<String, String> params) {
        record("page", page, null, spm, params);
    }

    public static void trackPageShow(Activity activity, String page, String spm, Map<String, String> params) {
        record("page", page, null, spm, params);
    }

    private static synchronized void record(String type, String page, String event, String spm, Map<String, String> params) {
        Map<String, String> record = new HashMap<>();
        if (params != null) {
            record.putAll(params);
        }
        record.put("type", type);
        record.put("page", page);
        record.put("event", event);
        record.put("spm", spm);
        sRecords.add(record);
        if (sRecords.size() > MAX_RECORDS) {
            sRecords.remove(0);
        }
    }
}
