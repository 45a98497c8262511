package com.youku.player;

/**
 * Told once the player has gone to its floating window, so that the page that asked may open.
 */
public interface IAfterShowFloatListener {
    void afterShowed();
}
