package com.youku.network.stats;

import com.youku.network.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The network statistics of the player's requests: each request's url, when it started, its
 * HTTP code, how long it took (ms) and whether it succeeded, kept in memory (the last 100).
 */
public class StatsReporter {
    private static final int MAX_RECORDS = 100;
    private static final List<Record> sRecords = new ArrayList<Record>();

    public static class Record {
        public final String url;
        public final long startTime;
        public int responseCode;
        public long costTime;
        public Boolean success;

        Record(String url, long startTime) {
            this.url = url;
            this.startTime = startTime;
        }
    }

    public static synchronized void onRequestStart(String url, long startTime) {
        if (sRecords.size() >= MAX_RECORDS) {
            sRecords.remove(0);
        }
        sRecords.add(new Record(url, startTime));
    }

    public static synchronized void onResponse(String url, long startTime, NetworkResponse response) {
        Record r = find(url, startTime);
        if (r != null && response != null) {
            r.responseCode = response.getResponseCode();
        }
    }

    public static void onRequestSuccess(String url, long startTime) {
        finish(url, startTime, true);
    }

    public static void onRequestFail(String url, long startTime) {
        finish(url, startTime, false);
    }

    public static void onRequestFailed(String url, long startTime) {
        onRequestFail(url, startTime);
    }

    public static synchronized List<Record> getRecords() {
        return new ArrayList<Record>(sRecords);
    }

    private static synchronized void finish(String url, long startTime, boolean success) {
        Record r = find(url, startTime);
        if (r != null) {
            r.success = success;
            r.costTime = System.currentTimeMillis() - startTime;
        }
    }

    private static Record find(String url, long startTime) {
        for (int i = sRecords.size() - 1; i >= 0; i--) {
            Record r = sRecords.get(i);
            if (r.startTime == startTime && (r.url == null ? url == null : r.url.equals(url))) {
                return r;
            }
        }
        return null;
    }
}
