package com.renvomex.searchsdk.timing;

import android.os.SystemClock;

/**
 * Times kept by the result adapter: when it was made, so a bind can tell how long the results took
 * to show.
 */
public class TimeStore {
    private final long createdAt = SystemClock.elapsedRealtime();

    public long elapsed() {
        return SystemClock.elapsedRealtime() - createdAt;
    }
}
