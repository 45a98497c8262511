/*
 * Callback interface whose one method reports completion along with an integer mode.
 */
package com.youku.player2.plugin.mobile.callback;

public interface ChinaMobileFinishCallback {
    public void onFinished(int mode);
}
