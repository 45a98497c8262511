package com.youku.player;

/**
 * Moves the playing video to the floating window before another page opens, then tells the
 * listener.
 */
public interface IShowFloatPlayCallback {
    void showFloatPlay(IAfterShowFloatListener listener);
}
