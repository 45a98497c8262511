package com.youku.vip.net.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Log of the VIP network and pay code; a trace id ties the lines of one request together and goes
 * out as a request header.
 */
public class Logger {
    private static final String TAG = "VIP";

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void d(String tag, Object msg, String traceId) {
        Log.d(TAG, tag + " [" + traceId + "]: " + msg);
    }

    public static void e(String tag, Object msg, String traceId) {
        Log.e(TAG, tag + " [" + traceId + "]: " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    /** The request header that carries the trace id. */
    public static Map<String, String> getLogTag(String traceId) {
        Map<String, String> headers = new HashMap<String, String>();
        if (traceId != null) {
            headers.put("x-trace-id", traceId);
        }
        return headers;
    }
}
