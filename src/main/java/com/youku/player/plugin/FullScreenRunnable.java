/*
 * Runnable that, when run, asks the delegate's UI control to switch the player to full screen.
 */
package com.youku.player.plugin;

class FullScreenRunnable implements Runnable {
    final MediaPlayerDelegate mediaPlayerDelegate;

    FullScreenRunnable(MediaPlayerDelegate mediaplayerdelegate) {
        mediaPlayerDelegate = mediaplayerdelegate;
    }

    public void run() {
        mediaPlayerDelegate.mPlayerUiControl.goFullScreen();
    }
}
