package com.youku.player;

/**
 * How the current play was started, for the play statistics: 1 when it plays info that was
 * loaded ahead of time, 0 otherwise.
 */
public class PlayTypeRecorder {
    private static final PlayTypeRecorder sInstance = new PlayTypeRecorder();
    private int mPlayType;

    public static PlayTypeRecorder getInstance() {
        return sInstance;
    }

    public void setPlayType(int playType) {
        mPlayType = playType;
    }

    public int getPlayType() {
        return mPlayType;
    }
}
