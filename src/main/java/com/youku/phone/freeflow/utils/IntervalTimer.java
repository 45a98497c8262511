package com.youku.phone.freeflow.utils;

import android.os.SystemClock;

/**
 * 节流器：reset之后interval毫秒内未到期；从未reset时为已到期。
 */
public class IntervalTimer {
    private final long interval;
    private long lastReset = -1;

    public IntervalTimer(long interval) {
        this.interval = interval;
    }

    public synchronized boolean isExpired() {
        return lastReset < 0 || SystemClock.elapsedRealtime() - lastReset >= interval;
    }

    public synchronized void reset() {
        lastReset = SystemClock.elapsedRealtime();
    }
}
