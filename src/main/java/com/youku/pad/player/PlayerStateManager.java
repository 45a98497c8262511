/*
 * A process-wide singleton that holds player UI state as plain fields with getters and setters:
 * display mode, play state, an ad flag and a lock flag. Display modes and play states are int
 * codes taken from the public static constants. Of the setters, only setPlayState has a side
 * effect: it tells PlayerManager to notify of a screen status change.
 */
package com.youku.pad.player;

import com.youku.pad.player.playermanager.PlayerManager;

public class PlayerStateManager {


    /**
     * Returns the instance that is created eagerly when the class loads.
     */
    public static PlayerStateManager getInstance() {
        return instance;
    }

    /**
     * Private, so the static instance is the only one. It sets the same defaults that the field
     * initializers already give.
     */
    private PlayerStateManager() {
        locked = false;

        playingAd = false;

        ready = true;

        playState = playStateDefault;

        displayMode = displayModeDefault;

    }

    /**
     * These codes are just distinct values stored in displayMode. They are non-final, so the
     * constructor and reset use whatever values they hold when they run.
     */
    public static int displayModeDefault = 300;
    public static int displayModeSecondary = 301;

    private int displayMode = displayModeDefault;

    /**
     * Play state codes. The defaults are 351 for playState and 300 for displayMode.
     */
    public static int playStateSecondary = 350;
    public static int playStateDefault = 351;
    private int playState = playStateDefault;

    // created after the constants above so that it picks up their values
    private static PlayerStateManager instance = new PlayerStateManager();


    /**
     * Restores play state, display mode and the ad flag, but leaves locked as it was. Unlike
     * setPlayState, it does not notify PlayerManager.
     */
    public void reset() {
        playState = playStateDefault;
        displayMode = displayModeDefault;
        playingAd = false;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * Notifies PlayerManager on every call, even when nothing changes. For example, setting 351
     * while the state is already 351 still triggers notifyScreenStatusChange.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
        PlayerManager manager = PlayerManager.getInstance();
        manager.notifyScreenStatusChange();

    }

    private boolean playingAd = false;
    public  boolean isPlayingAd() {
        return playingAd;
    }

    public  void setPlayingAd(boolean playingAd) {
        this.playingAd = playingAd;
    }

    private boolean locked = false;
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    private boolean ready=true;

}
