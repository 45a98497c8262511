/*
 * Pairs a LoadQAListCallback with its shown-only flag for QAListLoader's pending queue.
 * containsCallback compares by reference identity, so two equal but distinct callbacks count as
 * different. A null or empty list gives false.
 */
package com.youku.danmaku.interact.model;

import java.util.List;

public class CallbackEntry {
    LoadQAListCallback callback;
    // 是否只回调 mShow 为 true 的 QA
    boolean onlyShown;
    /**
     * 列表中是否已包含该回调
     */
    static boolean containsCallback(List<CallbackEntry> callbacks, LoadQAListCallback callback) {
        if (callbacks != null && callbacks.size() != 0) {
            for (CallbackEntry callbackEntry : callbacks) {
                if (callbackEntry.callback == callback) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
