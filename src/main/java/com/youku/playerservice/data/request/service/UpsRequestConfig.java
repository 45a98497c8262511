package com.youku.playerservice.data.request.service;

import android.content.Context;

import com.youku.playerservice.data.request.RequestInfo;

/**
 * How UPS requests are sent: the timeout of each attempt (ms) and the parameters added to each.
 */
public class UpsRequestConfig {
    private static final int[] DEFAULT_TIMEOUTS = {5000, 30000};
    public final Context context;
    public final int[] timeouts;
    public final RequestInfo requestInfo;

    /**
     * Null timeouts give one attempt of 5 s, then one of 30 s.
     */
    public UpsRequestConfig(Context context, int[] timeouts, RequestInfo requestInfo) {
        this.context = context;
        this.timeouts = timeouts != null && timeouts.length > 0 ? timeouts : DEFAULT_TIMEOUTS;
        this.requestInfo = requestInfo;
    }
}
