package com.youku.phone.detail.data;

/**
 * A video in a list of the detail page, which can be the one playing and shows how much of it was
 * watched.
 */
public class BaseSeriesVideo extends Video {
    private boolean playing;
    private float play_percent;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public float getPlay_percent() {
        return play_percent;
    }

    public void setPlay_percent(float play_percent) {
        this.play_percent = play_percent;
    }
}
