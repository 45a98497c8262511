/*
 * Requests and abandons audio focus through the one listener given at construction, so the abandon
 * call refers to the same registration as the request.
 */
package com.youku.player.lock;

import android.content.Context;
import android.media.AudioManager;

import com.youku.player.AudioFocusHelper;

public class AudioFocusController {
	protected AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

	public AudioFocusController(AudioManager.OnAudioFocusChangeListener listener) {
		audioFocusListener = listener;
	}

	/**
	 * Asks for permanent focus on the music stream; the request result is only folded into a local
	 * string.
	 */
	public void requestFocus(Context context) {
		AudioManager audioManager = AudioFocusHelper.getAudioManager(context);
		String audioState = "audio start " + audioManager.requestAudioFocus(audioFocusListener,
		        AudioManager.STREAM_MUSIC,
		        AudioManager.AUDIOFOCUS_GAIN);
	}

	public void stop(Context context) {
		AudioManager audioManager = AudioFocusHelper.getAudioManager(context);
		audioManager.abandonAudioFocus(audioFocusListener);
	}
}
