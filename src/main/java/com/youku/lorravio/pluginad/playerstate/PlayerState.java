package com.youku.lorravio.pluginad.playerstate;

import com.lorravio.api.IMediaPlayerDListener;
import com.youku.lorravio.base.util.AdLog;

public class PlayerState {

    private final static String TAG = "PlayerState";
    private IMediaPlayerDListener mediaPlayer = null;

    /**
     * A null player is stored without a check. getPlayerOrientation would then throw on its first
     * call.
     */
    public PlayerState(IMediaPlayerDListener player) {
        mediaPlayer = player;
        AdLog.debug(TAG, "PlayerState: mMediaPlayer = " + mediaPlayer);
    }

    /**
     * Returns 6 only when the player is full-screen and not vertical. In every other case,
     * including not full-screen, it returns 7.
     */
    public int getPlayerOrientation() {
        int orientation = 7;// portrait unless the player is landscape full-screen

        if (mediaPlayer.isFullScreen()) {// player is full-screen
            if (mediaPlayer.isVerticalFullScreen()) {// player is portrait full-screen
                orientation = 7;
            } else {// player is landscape full-screen
                orientation = 6;
            }
        }
        AdLog.debug(TAG, "getPlayerOrientation: orientation = " + orientation);
        return orientation;
    }

}
