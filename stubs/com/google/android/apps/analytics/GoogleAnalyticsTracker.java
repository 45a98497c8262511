// Stand-in for the old Google Analytics tracker: keeps the session state in memory and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker sInstance = new GoogleAnalyticsTracker();
    private String mAccountId;
    private boolean mInSession;

    public static GoogleAnalyticsTracker getInstance() {
        return sInstance;
    }

    public synchronized void startNewSession(String accountId, Context context) {
        mAccountId = accountId;
        mInSession = true;
    }

    /** Starts a session that would be sent every dispatchPeriod seconds; nothing is sent here. */
    public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
        startNewSession(accountId, context);
    }

    /** Accepted while a session runs and not sent. */
    public synchronized void trackEvent(String category, String action, String label, int value) {
    }

    public synchronized void trackPageView(String page) {
    }

    public synchronized void stopSession() {
        mInSession = false;
    }
}
