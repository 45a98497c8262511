// Stand-in for the old Google Analytics tracker: keeps the session state and the tracked hits in memory and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker sInstance = new GoogleAnalyticsTracker();
    private String mAccountId;
    private boolean mInSession;
    /** Seconds between dispatches; nothing is dispatched here. */
    private int mDispatchPeriod;
    private final List<String> mHits = new ArrayList<>();

    public static GoogleAnalyticsTracker getInstance() {
        return sInstance;
    }

    public synchronized void startNewSession(String accountId, Context context) {
        mAccountId = accountId;
        mInSession = true;
    }

    public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
        mDispatchPeriod = dispatchPeriod;
        startNewSession(accountId, context);
    }

    public synchronized void stopSession() {
        mInSession = false;
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        mHits.add("event/" + category + "/" + action + "/" + label + "/" + value);
    }

    public synchronized void trackPageView(String page) {
        mHits.add("page/" + page);
    }
}
