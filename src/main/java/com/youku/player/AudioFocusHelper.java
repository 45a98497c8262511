/*
 * Asks for lasting audio focus for the music stream when it is built, after first setting the
 * AudioManager to normal mode; the given listener then gets later focus changes.
 */
package com.youku.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper {
    private AudioManager mAudioManager;
    public AudioFocusHelper(Context context, AudioManager.OnAudioFocusChangeListener mAudioFocusListener) {
        try {
            mAudioManager = getAudioManager(context);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);

            // The focus request runs only on API level 8 and higher; any exception from these
            // calls is caught and ignored, so the constructor does not throw.
            if (Build.VERSION.SDK_INT >= 8) {
                mAudioManager.requestAudioFocus(mAudioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {

        }
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

}
