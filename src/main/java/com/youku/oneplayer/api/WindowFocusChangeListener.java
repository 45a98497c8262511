package com.youku.oneplayer.api;

/**
 * Told when the activity's window gains or loses focus.
 */
public interface WindowFocusChangeListener {
    void onWindowFocusChanged(boolean hasFocus);
}
