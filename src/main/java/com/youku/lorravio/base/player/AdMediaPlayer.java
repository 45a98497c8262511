/*
 * Plays one video at a time on a caller-supplied surface through MediaPlayerProxy, keeping the
 * current player in a field. playWelcomeAd releases any previous player, builds and configures a
 * new one and prepares it asynchronously; playback starts from the prepared callback.
 * releaseWelcomeAd, pauseVideo and isPlaying act on that field and do nothing once it is null.
 * Most calls catch and log exceptions rather than passing them on.
 */
package com.youku.lorravio.base.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.draralor.utils.AppContextHolder;
import com.youku.profile.ProfileInitializer;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnPreparedListener;
import com.youku.lorravio.base.util.AdLog;

public class AdMediaPlayer {
    private MediaPlayerProxy mPlayer;

    public AdMediaPlayer() {
        ProfileInitializer.initProfile(AppContextHolder.TAG, AppContextHolder.User_Agent, AppContextHolder.mContext);
    }

    public boolean isPlaying() {
        try {
            if (mPlayer != null) {
                return mPlayer.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void playWelcomeAd(SurfaceHolder sh, String url, final MediaPlayer.OnPreparedListener preparedListener,
                              final MediaPlayer.OnCompletionListener completionListener,
                              final MediaPlayer.OnErrorListener errorListener) {
        AdLog.d("AdMediaPlayer", "playWelcomePageAdVideo: dataSource = " + url);
        try {
            // Releasing first means a second call replaces the running video instead of leaving
            // the old player alive.
            releaseWelcomeAd();
            mPlayer = new MediaPlayerProxy();
            mPlayer.setDisplay(sh);
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.switchPlayerMode(1, 0);
            mPlayer.setDataSource(url);
            mPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayerProxy mp) {
                    if (preparedListener != null) {
                        // The caller's listener is given null rather than a player, so it must not
                        // rely on its argument; start is called only after it returns.
                        preparedListener.onPrepared(null);
                    }
                    AdLog.d("AdMediaPlayer", "playWelcomePageAdVideo: onPrepared()");
                    mp.start();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                    AdLog.d("AdMediaPlayer", "playWelcomePageAdVideo: onCompletion()");
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AdLog.d("AdMediaPlayer", "playWelcomePageAdVideo: onError() what = " + what + ", extra = " + extra);
                    if(errorListener != null) {
                        errorListener.onError(mp, what, extra);
                    }
                    // Returns false whatever the caller's listener returns, so the error is
                    // reported as not handled.
                    return false;
                }
            });
            // prepareAsync returns at once; an exception during setup is logged and leaves the
            // partly configured player in the field.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            AdLog.e("AdMediaPlayer", "playWelcomePageAdVideo exception.", e);
            e.printStackTrace();
        }
    }

    public void releaseWelcomeAd() {
        AdLog.d("AdMediaPlayer", "releaseWelcomePageAdVideo enter...");
        try {
            if (mPlayer != null) {
                // Stop is called only while playing; if stop or release throws, the field keeps
                // the old player.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            AdLog.e("AdMediaPlayer", "releaseWelcomePageAdVideo exception.", e);
            e.printStackTrace();
        }
    }

    public void setVoiceEnabled(boolean enable) {
        AdLog.d("AdMediaPlayer", "setVoiceEnabled: enable = " + enable);
        if (mPlayer != null) {
            // The voice flag is passed as 1 or 0; unlike the other methods, this call is not
            // wrapped in a try block.
            mPlayer.enableVoice(enable ? 1 : 0);
        }
    }

    public void pauseVideo() {
        AdLog.d("AdMediaPlayer", "pauseVideo...");
        try {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        } catch (Exception e) {
            AdLog.e("AdMediaPlayer", "pauseVideo exception.", e);
            e.printStackTrace();
        }
    }
}
