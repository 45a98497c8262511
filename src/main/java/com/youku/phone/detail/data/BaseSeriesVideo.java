package com.youku.phone.detail.data;

import com.youku.detail.vo.Pit;

/**
 * A video in a list of the detail page, which can be the one playing and shows how much of it was
 * watched.
 */
public class BaseSeriesVideo extends Pit {
    public String videoId;
    public String title;
    public String imgUrl;
    private boolean playing;
    private float play_percent;

    public String getVideoid() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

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
