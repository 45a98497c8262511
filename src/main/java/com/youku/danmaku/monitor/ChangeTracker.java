/*
 * Remembers the last int seen and reports whether a new value differs; -1 marks it unset, so the
 * first value after reset is only stored and reports no change.
 */
package com.youku.danmaku.monitor;

/**
 * @Description 记录当前值，值变化时返回true
 */
public class ChangeTracker {
    int current;

    public ChangeTracker(int current) {
        this.current = current;
    }

    boolean updateIfChanged(int newCurrent) {
        if (current == -1) {
            current = newCurrent;
        }

        if (current != newCurrent) {
            current = newCurrent;
            return true;
        }
        return false;
    }

    void reset() {
        current = -1;
    }
}
