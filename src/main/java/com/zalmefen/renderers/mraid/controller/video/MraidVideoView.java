/*
 * Plays one video URL inside a TextureView-backed player layout with play, pause, mute, close and
 * a seek bar, placed either at a requested box inside the parent container or across all of it.
 * Callers set the box with setProperties and the URL with setDataSource, then call play; the
 * MediaPlayer prepares asynchronously, and onPrepared starts playback, seeks to any saved position
 * and sizes the video. playerState gates the transitions: play runs only from IDLE, pause only
 * from PLAYING, resume only from PAUSING, and stop returns to IDLE and releases the player. While
 * playing, a 100 ms timer posts progress updates to the main thread, and the container's
 * visibility pauses or resumes playback.
 */
package com.zalmefen.renderers.mraid.controller.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.R;
import com.youku.analytics.utils.AnalyticsLog;
import com.youku.lorravio.base.util.AdLog;

import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.openad.common.util.Utils;
import org.openad.common.util.ViewUtils;

@SuppressLint("NewApi")
public class MraidVideoView extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, View.OnClickListener {

    private static final String TAG = "MraidVideoView";

    private static final String TIMER_NAME = "MraidVideoViewTimer";
    /**
     * Milliseconds of media that must be buffered ahead of the playback position before
     * onBufferingUpdate lets playback continue.
     */
    private static final int VIDEO_BUFFER = 3000;

    /**
     * playerState holds one of these four values; PLAYING is set as soon as play() starts
     * preparing, before the player is actually running.
     */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSING = 2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ERROR = -1;

    private RelativeLayout _playerView;

    private TextureView _videoView;
    private Button _backBtn;
    private Button _pauseBtn;
    private Button _playBtn;
    private Button _muteBtn;
    private TextView _currentTime;
    private TextView _totalTime;
    private SeekBar _progressBar;

    /**
     * Created by timerStart and nulled by timerStop, so at most one progress timer exists at a
     * time.
     */
    private Timer updateTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's texture and is kept so that a MediaPlayer created later can be
     * attached to it in createMediaPlayer.
     */
    private Surface videoSurface;
    private AudioManager audioManager;

    private String _url;
    private int playerState;
    /**
     * Start position in milliseconds, set by play(int) and by pause(); onPrepared seeks to it and
     * the error retry restarts from it.
     */
    private int currentPosition;

    private boolean _isMute;
    /** Set by the error retry; play() clears it, so each start retries an unknown error once. */
    private boolean retried;

    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;

    private MraidVideoController.MraidVideoListener listener;

    /**
     * Requested box from setProperties, in the units compared against Utils.px2dip of the
     * container size; revisePlayerParams converts it.
     */
    private int target_anchor_x;
    private int target_anchor_y;
    private int target_width;
    private int target_height;

    /**
     * Resolved box: converted with Utils.dip2px when the requested box fits the container,
     * otherwise zero anchors and MATCH_PARENT sizes.
     */
    private int anchor_x;
    private int anchor_y;
    private int width;
    private int height;

    /**
     * True when revisePlayerParams fell back to filling the container; the close button is shown
     * only then.
     */
    private boolean isFullScreen;

    private ViewGroup _parentContainer;

    /**
     * When false, the next timer tick pauses a playing video and rewinds it to 0; resume() sets it
     * back to true.
     */
    boolean canPlay = true;

    public MraidVideoView(Context context, ViewGroup parentContainer) {
        super(context);
        _parentContainer = parentContainer;
        mFormatBuilder = new StringBuilder();
        // The Formatter writes into mFormatBuilder, which stringForTime clears before each use.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        audioManager = (AudioManager) (getContext().getSystemService(Context.AUDIO_SERVICE));
        initPlayer();
    }

    private void initPlayer() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and later added as a child of this view; setProperties gives
        // it the same size as this view.
        _playerView = (RelativeLayout) inflater.inflate(R.layout.lorravio_video_player, null);

        _videoView = (TextureView) _playerView.findViewById(R.id.lorravio_player_video_textureView);
        _playBtn = (Button) _playerView.findViewById(R.id.lorravio_player_play_btn);
        _pauseBtn = (Button) _playerView.findViewById(R.id.lorravio_player_pause_btn);
        _backBtn = (Button) _playerView.findViewById(R.id.lorravio_player_close_btn);
        _muteBtn = (Button) _playerView.findViewById(R.id.lorravio_player_mute_btn);
        _currentTime = (TextView) _playerView.findViewById(R.id.lorravio_player_current_time);
        _totalTime = (TextView) _playerView.findViewById(R.id.lorravio_player_total_time);
        _progressBar = (SeekBar) _playerView.findViewById(R.id.lorravio_player_progress_bar);

        _playBtn.setOnClickListener(this);
        _pauseBtn.setOnClickListener(this);
        _videoView.setOnClickListener(this);
        _backBtn.setOnClickListener(this);
        _muteBtn.setOnClickListener(this);

        _progressBar.setEnabled(true);
        // Dragging only updates the time label; the player seeks once, when the touch is released.
        _progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AdLog.i(TAG, "seek to " + _progressBar.getProgress());
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(_progressBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (_currentTime != null) {
                    _currentTime.setText(stringForTime(progress));
                }
            }
        });


        _videoView.setKeepScreenOn(true);

        // The surface callbacks below attach and detach the player's video output as the texture
        // appears and goes away.
        _videoView.setSurfaceTextureListener(this);

        setBackgroundColor(Color.BLACK);

        addView(_playerView);

        playerState = STATE_IDLE;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Follows the container's visibility, or the direct parent's when no container was given,
        // so hiding the ad pauses playback and showing it again resumes a paused video.
        int targetVisibility;
        if (_parentContainer != null) {
            targetVisibility = _parentContainer.getVisibility();
        } else {
            targetVisibility = ((View) getParent()).getVisibility();
        }
        if (targetVisibility == View.VISIBLE && playerState == STATE_PAUSING) {
            AdLog.i(TAG, "Thread===" + Thread.currentThread().getName());
            resume();
        } else if (targetVisibility != View.VISIBLE && playerState == STATE_PLAYING) {
            pause();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        AdLog.i(TAG, "onDetachedFromWindow");
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch reports focus to the listener and is consumed, so no touch reaches views
        // behind the player.
        if (null != listener)
            listener.onFocus(this);
        return true;
    }

    public void onClick(View v) {
        AdLog.i(TAG, "v==" + v.toString());
        // The play button resumes a paused video or starts an idle one from position 0; in PLAYING
        // or ERROR it does nothing.
        if (v == _playBtn) {
            if (playerState == STATE_PAUSING) {
                resume();
            } else if (playerState == STATE_IDLE) {
                play();
            }
        } else if (v == _pauseBtn) {
            pause();
        } else if (v == _backBtn) {
            close();
        } else if (v == _muteBtn) {
            mute(!_isMute);
        } else if (v == _videoView) {
            showBtns();
        }
        if (null != listener)
            listener.onFocus(this);
    }

    /**
     * Finishing returns the player to IDLE and releases it, so the play button starts the video
     * over from 0.
     */
    public void onCompletion(MediaPlayer mediaPlayer) {
        AnalyticsLog.i(TAG, "onCompletion");
        stop();
    }


    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AnalyticsLog.i(TAG, "错误码：" + what);
        String errMessage = "无法播放该视频";
        if (what == -1007 || extra == -1007) {
            errMessage = "不支持的视频格式";
        }
        // Setting ERROR first makes stop() take its full path, which resets the state to IDLE and
        // releases the player; play(int) below needs IDLE to run.
        playerState = STATE_ERROR;
        stop();
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra != -1007 && !retried) {
            // Retries once from the last paused or start position; onPrepared seeks there again.
            // Returning true keeps OnCompletion from being called.
            retried = true;
            play(currentPosition);
            return true;
        } else {
            Toast.makeText(getContext(), errMessage, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            _videoView.setBackground(null);
        }
        return false;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        AdLog.i(TAG, "onPrepared");
        // Keeps the prepared instance in the field; buffering updates are listened to only from
        // here on, and the progress timer starts.
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        timerStart();
        if (null != _progressBar && null != this.mediaPlayer) {
            AdLog.i(TAG, "onPrepared duration=" + this.mediaPlayer.getDuration());
            _progressBar.setProgress(0);
            _progressBar.setMax(this.mediaPlayer.getDuration());
            _totalTime.setText(stringForTime(this.mediaPlayer.getDuration()));
            // Seeks only to a saved position within (0, duration]. For example, a retry after
            // pausing at 42000 ms of a 60000 ms video resumes at 42000, while play() passes 0 and
            // skips the seek.
            if (currentPosition > 0 && currentPosition <= this.mediaPlayer.getDuration()) {
                AdLog.i(TAG, "do seek to " + currentPosition);
                this.mediaPlayer.seekTo(currentPosition);
                _progressBar.setProgress(currentPosition);
            }
            resizeVideoView();
            this.mediaPlayer.start();
            showPauseButton(true);
            // Applies a mute state chosen before the player existed, because mute() skips the
            // volume change while mediaPlayer is null.
            this.mute(_isMute);
            // 在prepare完成之前背景是黑色，播放后就设置为透明
            // A TextureView throws on any background drawable, so it is left with none.
            _videoView.setBackground(null);
        }
    }

    /**
     * percent is a share of the total duration. While playing, the player is paused when less than
     * VIDEO_BUFFER ms is buffered ahead and restarted otherwise. For a 60000 ms video at 10
     * percent, bufferPosition is 6000; at position 4000 only 2000 ms is ahead, so playback holds
     * until a later update shows at least 3000 ms ahead or the buffer reaches the full duration.
     * playerState stays PLAYING during such a hold.
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mediaPlayer != null && _progressBar != null) {
            int duration = mediaPlayer.getDuration();
            int bufferPosition = duration * percent / 100;
            _progressBar.setSecondaryProgress(bufferPosition);
            if (canPlay && playerState == STATE_PLAYING) {
                long available = bufferPosition - mediaPlayer.getCurrentPosition();
                if (available < VIDEO_BUFFER && bufferPosition != duration) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }
        }
    }

    public void setListener(MraidVideoController.MraidVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the mute flag without applying it, resolves the requested box, and sizes both this
     * view and the inflated layout to that box; the close button is visible only in the
     * full-container case.
     */
    public void setProperties(boolean isMute, int anchor_x, int anchor_y, int width, int height) {
        this._isMute = isMute;
        target_anchor_x = anchor_x;
        target_anchor_y = anchor_y;
        target_width = width;
        target_height = height;
        revisePlayerParams();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(this.width, this.height);
        rl.leftMargin = this.anchor_x;
        rl.topMargin = this.anchor_y;
        setLayoutParams(rl);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.width, this.height);
        lp.height = this.height;
        lp.width = this.width;
        _playerView.setLayoutParams(lp);
        _backBtn.setVisibility(isFullScreen ? View.VISIBLE : View.INVISIBLE);
    }

    public void setDataSource(String url) {
        this._url = url;
    }

    /**
     * Clears the retry flag so that a fresh start gets one automatic retry on an unknown error,
     * then starts from 0.
     */
    public void play() {
        retried = false;
        play(0);
    }

    /**
     * Does nothing without a URL or outside IDLE. The state becomes PLAYING before preparation
     * finishes, and playback actually begins in onPrepared. Any exception during setup leaves the
     * state at ERROR, and stop() is what brings it back to IDLE.
     */
    public void play(int mesc) {
        AdLog.d(TAG, "play");
        if (TextUtils.isEmpty(_url) || playerState != STATE_IDLE) return;
        AdLog.d(TAG, "do play url = " + _url);
        playerState = STATE_PLAYING;
        try {
            this.currentPosition = mesc;
            checkMediaPlayer();
            mediaPlayer.setDataSource(_url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AdLog.e(TAG, e.getMessage());
            playerState = STATE_ERROR;
        }
        if (null != listener)
            listener.onFocus(this);
    }

    public void pause() {
        AdLog.d(TAG, "pause");
        AdLog.d(TAG, "this.playerState==" + playerState);
        if (playerState != STATE_PLAYING) return;
        AdLog.d(TAG, "do pause");
        // Acts only when the player is actually running, so a video still preparing stays in
        // PLAYING.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            playerState = STATE_PAUSING;
            mediaPlayer.pause();
            // With playback blocked, the video is rewound so that it starts again from 0.
            if (!canPlay) {
                AdLog.d(TAG, "pause seek to 0");
                mediaPlayer.seekTo(0);
                _progressBar.setProgress(0);
            }
            timerStop();
            // Saved so that an error retry can restart from this point.
            this.currentPosition = mediaPlayer.getCurrentPosition();
            showPauseButton(false);
        }

    }

    public void resume() {
        AdLog.d(TAG, "resume");
        AdLog.d(TAG, "this.playerState==" + playerState);
        if (playerState != STATE_PAUSING) return;
        // The state becomes PLAYING even when the player is missing or already running, and the
        // listener is notified whenever the state check passes.
        playerState = STATE_PLAYING;
        AdLog.d(TAG, "do resume");
        if (null != mediaPlayer && !mediaPlayer.isPlaying()) {
            canPlay = true;
            mediaPlayer.start();
            timerStart();
            showPauseButton(true);
        }
        if (null != listener) {
            listener.onResume(this);
            listener.onFocus(this);
        }
    }

    public void stop() {
        AdLog.d(TAG, "stop");
        // A player created by onSurfaceTextureAvailable before any play() can exist in IDLE, so it
        // is released here as well.
        if (playerState == STATE_IDLE) {
            if (null != mediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            return;
        }
        AdLog.d(TAG, " do stop");
        playerState = STATE_IDLE;
        timerStop();
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        showPauseButton(false);
    }

    /**
     * The flag is always stored, but the button image and volume change only when a player exists;
     * onPrepared applies the flag again.
     */
    public void mute(boolean mute) {
        AdLog.d(TAG, "mute");
        _isMute = mute;

        if (_muteBtn != null && mediaPlayer != null && audioManager != null) {
            _muteBtn.setBackgroundResource(_isMute ? R.drawable.lorravio_fullscreen_left_volume_no
                    : R.drawable.lorravio_fullscreen_left_volume);
            float volume = _isMute ? 0 : 1;
            AdLog.d(TAG, "mute volume: " + volume + " isMute: " + _isMute);
            mediaPlayer.setVolume(volume, volume);
        }

    }

    /**
     * Stops before detaching, so the stop() in onDetachedFromWindow then finds IDLE and has little
     * left to do.
     */
    protected void close() {
        AdLog.d(TAG, "close");
        stop();
        ViewUtils.removeFromParent(this);
        if (null != listener)
            listener.onClose(this);
    }

    //initialize media player
    synchronized private void checkMediaPlayer() {
        // Both play(int) and onSurfaceTextureAvailable call this, and whichever runs first creates
        // the player.
        if (null == mediaPlayer) {
            mediaPlayer = createMediaPlayer();
        }
    }

    private MediaPlayer createMediaPlayer() {
        // Assigns the field as well as returning it. The surface is attached here only if the
        // texture already exists; otherwise onSurfaceTextureAvailable attaches it later.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (null != videoSurface) mediaPlayer.setSurface(videoSurface);
        return mediaPlayer;
    }

    /**
     * Scales the texture view to the video's aspect ratio inside this view's measured size. A
     * 1280x720 video (ratio 0.5625) in a 1000x800 player (ratio 0.8) is bound by width and becomes
     * 1000x562; a 720x1280 video (ratio about 1.78) in the same player is bound by height and
     * becomes 450x800. If any size is zero or the layout params are missing, the view is left
     * unchanged.
     */
    private void resizeVideoView() {
        if (null == _videoView || mediaPlayer == null) return;
        int vw = mediaPlayer.getVideoWidth();
        int vh = mediaPlayer.getVideoHeight();
        int pw = getMeasuredWidth();
        int ph = getMeasuredHeight();
        AdLog.i(TAG, "vw:" + vw + ", vh:" + vh + ", pw:" + pw + ", ph:" + ph);
        ViewGroup.LayoutParams lp = _videoView.getLayoutParams();
        if (vh > 0 && vw > 0 && pw > 0 && ph > 0 && null != lp) {
            float videoRatio = (float) vh / vw;
            float playerRatio = (float) ph / pw;
            if (videoRatio > playerRatio) {
                lp.height = ph;
                lp.width = (int) (ph / videoRatio);
            } else {
                lp.width = pw;
                lp.height = (int) (videoRatio * pw);
            }
            AdLog.i(TAG, "w:" + lp.width + ", h:" + lp.height);
            _videoView.setLayoutParams(lp);
        }

    }


    /**
     * Shows exactly one of the play and pause buttons.
     */
    private void showPauseButton(boolean show) {
        if (_playBtn != null && _pauseBtn != null) {
            _playBtn.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            _pauseBtn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * The first tick runs at once and then every 100 ms on the timer's own thread.
     */
    private void timerStart() {
        if (updateTimer == null) {
            updateTimer = new Timer(TIMER_NAME);
            updateTimer.schedule(new ProgressBarUpdateTask(), 0, 100);
        }
    }

    // 停止
    private void timerStop() {
        // A cancelled Timer cannot take new tasks, so the field is cleared and timerStart builds a
        // new one.
        if (updateTimer != null) {
            updateTimer.purge();
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    private void showBtns() {
    }

    synchronized private void releaseVideoSurface() {
        if (null != videoSurface) {
            videoSurface.release();
            videoSurface = null;
        }
    }

    /**
     * Uses the requested box only if its anchors are non-negative, its sizes are positive, and it
     * ends strictly inside the container, whose size is converted by Utils.px2dip. For example,
     * anchor 20 plus width 300 is 320, which passes only if the converted container width is above
     * 320. Otherwise, or when no container was given, the player fills its parent.
     */
    private void revisePlayerParams() {
        if (null != _parentContainer
                && target_anchor_x >= 0
                && target_anchor_y >= 0
                && target_width > 0
                && target_height > 0
                && target_anchor_x + target_width < Utils.px2dip(getContext(), _parentContainer.getWidth())
                && target_anchor_y + target_height < Utils.px2dip(getContext(), _parentContainer.getHeight())) {
            anchor_x = Utils.dip2px(getContext(), target_anchor_x);
            anchor_y = Utils.dip2px(getContext(), target_anchor_y);
            width = Utils.dip2px(getContext(), target_width);
            height = Utils.dip2px(getContext(), target_height);
            isFullScreen = false;
        } else {
            anchor_x = 0;
            anchor_y = 0;
            width = LayoutParams.MATCH_PARENT;
            height = LayoutParams.MATCH_PARENT;
            isFullScreen = true;
        }
    }

    /**
     * Drops the milliseconds and omits hours when they are zero: 65000 ms gives 01:05 and 3725000
     * ms gives 1:02:05. The builder is reset first because Formatter appends to it.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Runs on the timer thread, so it posts all player and view work to the main looper.
     */
    class ProgressBarUpdateTask extends TimerTask {

        @Override
        public void run() {
            if (mediaPlayer != null) {
                try {
                    if (canPlay && playerState == STATE_PLAYING) {
                        updateProgress();
                    } else {
                        // When playback is blocked or not playing, pause() is posted to the
                        // main thread. It does nothing unless the state is PLAYING.
                        new Handler(getContext().getMainLooper()).post(new Runnable() {

                            public void run() {
                                pause();
                            }

                        });
                    }
                } catch (Exception e) {
                    AdLog.e(TAG, e.getMessage());
                }
            }
        }
    }

    private void updateProgress() {
        // Posts one progress read to the main thread; the null checks there cover a player
        // released between the post and its run.
        new Handler(getContext().getMainLooper()).post(new Runnable() {

            public void run() {
                if (null != mediaPlayer && null != _progressBar) {
                    _progressBar.setProgress(mediaPlayer.getCurrentPosition());
                }
            }

        });
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Creates the player if needed so that the new surface is attached at once, even before
        // play() is called.
        videoSurface = new Surface(surfaceTexture);
        checkMediaPlayer();
        mediaPlayer.setSurface(videoSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detaches the player before the surface is released; returning true lets the TextureView
        // release the SurfaceTexture itself.
        if (null != mediaPlayer) mediaPlayer.setSurface(null);
        releaseVideoSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
