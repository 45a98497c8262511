/*
 * Requests and releases system audio focus for music playback on behalf of one focus-change
 * listener given at construction. Call start before stop; the platform ties the release to the
 * earlier request through the stored listener, so that field should stay the same between the two
 * calls.
 */
package com.youku.player2.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {
    protected AudioManager.OnAudioFocusChangeListener focusChangeListener = null;

    public AudioFocusHelper(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @SuppressWarnings("deprecation")
    public void start(Context context) {

        int result = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
        String audioResult = "audio start " + result;

    }

    @SuppressWarnings("deprecation")
    public void stop(Context context) {

        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        audioManager.abandonAudioFocus(focusChangeListener);

    }

}
