/*
 * Plays one audio file at a time through a single MediaPlayer while keeping its own state code
 * alongside it. load resets the player, sets the data source and the three callbacks, and prepares
 * asynchronously. The prepared callback starts playback at once, and the error and completion
 * callbacks report to PlayerListener.onCompleted with false or true. pause and stop act only while
 * isPlaying confirms both the stored state and the player agree. After release the player field is
 * null, and the next load builds a new player.
 */
package com.youku.planet.input.plugin.softpanel.audio.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * 封装音频播放控制逻辑
 */
public class AudioPlayer {
	/**
	 * Values for the state field. During prepareAsync the state stays UNPREPARED until onPrepared
	 * sets PLAYING.
	 */
	public static final int UNPREPARED = 1001;
	public static final int PLAYING = 1003;
	public static final int PAUSE = 1004;
	public static final int STOP = 1005;
	public static final int COMPLETED = 1006;
	public static final int ERROR = 1007;
	/**
	 * Volatile for the double-checked creation in createPlayer, and set to null by release.
	 */
	private volatile MediaPlayer mMediaPlayer;
	private PlayerListener listener;
	private int state = UNPREPARED;

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			// Preparation leads straight into playback, so calling load alone is enough to start
			// the audio.
			mMediaPlayer.start();
			state = PLAYING;
			if (listener != null) {
				listener.onStarted();
			}
		}
	};
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			// An error reaches the listener as an unsuccessful completion, so callers handle both
			// outcomes through one callback.
			state = ERROR;
			if (listener != null) {
				listener.onCompleted(false);
			}
			// Returning true keeps MediaPlayer from also calling the completion listener, so the
			// state stays ERROR.
			return true;
		}
	};
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			state = COMPLETED;
			if (listener != null) {
				listener.onCompleted(true);
			}
		}
	};

	/**
	 * The player is created eagerly, so a fresh instance can load without a null check.
	 */
	private AudioPlayer() {
		createPlayer();
	}


	public static AudioPlayer create() {
		return new AudioPlayer();
	}

	/**
	 * 加载音频资源
	 *
	 * @param path (音频地址)
	 */
	public void load(String path) {
		// A null or empty path is ignored and leaves the current player and state unchanged.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		try {
			// This recreates the player after a release.
			if (mMediaPlayer == null) {
				createPlayer();
			}
			// Also resets a player that is still preparing.
			reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			// The result arrives later in mPreparedListener or mErrorListener. An exception from
			// setDataSource is printed and swallowed, leaving the state UNPREPARED from the reset.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void pause() {
		if (isPlaying()) {
			mMediaPlayer.pause();
			state = PAUSE;
		}
	}

	/**
	 * Unlike pause, this does no state check. It calls start whenever a player exists and marks
	 * the state PLAYING.
	 */
	public void resume() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
			state = PLAYING;
		}
	}

	public void stop() {
		if (isPlaying()) {
			mMediaPlayer.stop();
			state = STOP;
		}
	}

	public void reset() {
		if (mMediaPlayer != null) {
			if (isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			state = UNPREPARED;
		}
	}

	/**
	 * The field is nulled here, so load goes through createPlayer again.
	 */
	public void release() {
		if (mMediaPlayer != null) {
			if (isPlaying()) {
				mMediaPlayer.stop();
			}
			state = UNPREPARED;
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * This requires an unreleased player, because the field is dereferenced without a null check.
	 */
	public int getPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	/**
	 * Multiplying before dividing keeps integer precision: 15000 ms of 60000 gives 1500000 / 60000
	 * = 25. The result is 0 when not playing. A zero duration throws ArithmeticException, which is
	 * caught, so the method returns 0.
	 */
	public int getPercent() {
		int percent = 0;
		try {
			if (isPlaying()) {
				percent = mMediaPlayer
						.getCurrentPosition() * 100 / mMediaPlayer.getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return percent;
	}
	/**
	 * This is true for a paused or finished track on a live player, which is the case where resume
	 * can restart it.
	 */
	public boolean isPausedOrCompleted() {
		return mMediaPlayer != null && (PAUSE == state || COMPLETED == state);
	}

	public boolean isPlaying() {
		// Both the stored state and the player's own flag must agree, so a track that stopped by
		// itself is not counted as playing.
		return PLAYING == state && mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * Double-checked locking on the volatile field ensures at most one player is built.
	 */
	private void createPlayer() {
		if (mMediaPlayer == null) {
			synchronized (this) {
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
				}
			}
		}
	}

	public int getDuration() {
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}

	/**
	 * The methods are no-op defaults, so callers override only the callbacks they need.
	 */
	public static class PlayerListener {
		public void onStarted() {
		}
		public void onCompleted(boolean successfull) {
		}

	}
}
