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

    public synchronized void stopSession() {
        mInSession = false;
    }
}
