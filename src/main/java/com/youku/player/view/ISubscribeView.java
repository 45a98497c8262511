package com.youku.player.view;

/**
 * An overlay with a follow button, told when it comes on screen so the button shows its state.
 */
public interface ISubscribeView {
    void setShowSubscribe();
}
