package com.youku.oneplayerbase.plugin.orientation;

/**
 * Screen-size and orientation operations for the player.
 */
public interface ScreenOrientationControl {
    void lockScreen();

    void unLockScreen(boolean enable);

    //set screen size = FULLSCREEN
    void goFullScreen();

    //set screen size = SMALLSCREEN
    void goSmall();

    boolean isFullScreen();

    //a full-screen play has ended
    void onFullScreenPlayComplete();

    void setOrientationEnable();

    void setOrientationDisable();
}
