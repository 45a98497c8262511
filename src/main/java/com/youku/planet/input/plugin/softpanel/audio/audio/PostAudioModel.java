package com.youku.planet.input.plugin.softpanel.audio.audio;

/** One audio clip as the play bar shows it: its url and its length in milliseconds. */
public class PostAudioModel {
    private final String mAudioUrl;
    private final long mAudioLength;

    public PostAudioModel(String audioUrl, long audioLength) {
        mAudioUrl = audioUrl;
        mAudioLength = audioLength;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public long getAudioLength() {
        return mAudioLength;
    }
}
