/*
 * Callback interface with a single argument-free method that signals completion.
 */
package com.youku.player2.plugin.mobile.callback;

public interface ChinaMobileFreeFlowRequestCallback {
    public void onFinished();
}
