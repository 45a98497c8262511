package com.youku.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.youku.player.module.VideoUrlInfo;
import com.youku.player.tools.Logger;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnBufferPercentUpdateListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnHwDecodeErrorListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnTimeoutListener;
import com.youku.uplayer.OnUplayerPreparedListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;
import com.youku.uplayer.OriginalMediaPlayer;

import java.util.Map;

/**
 * The old player's base: it holds one player object (mCurrentPlayer), keeps the play state and
 * drives the player through template methods that a subclass such as SoftPlayer overrides. The
 * defaults here play through a MediaPlayerProxy. While playing it tells the position once a second
 * and the play heart every 20 and 60 seconds; a prepare that takes longer than the timeout is
 * reported as a time-out.
 */
public class BaseMediaPlayer implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

    private static final String TAG = "BaseMediaPlayer";

    public enum STATE {
        IDLE, PREPARE, PREPARED, PLAY, PAUSE, SEEK_TO
    }

    /** The view that shows the video changes size or place. */
    public interface OnSwitchListener {
        void onSwitch(SurfaceHolder sh, SurfaceHolder lastHolder, int videoWidth, int videoHeight);

        void onSmall(SurfaceHolder sh);

        void onResizeCurrent(int width, int height);

        void onLarge(SurfaceHolder sh, int videoWidth, int videoHeight);
    }

    public interface OnTimeOutListener {
        void onTimeOut();
    }

    public interface OnCurrentPositionUpdateListener {
        void onCurrentPositionUpdate(int currentPosition);
    }

    public interface OnLoadingListener {
        void onLoading();

        void onLoaded();

        /** The player advises a lower quality (the native player's advice; the stand-in gives none). */
        void notifyChangeVideoQuality();
    }

    /** Told every 20 and every 60 seconds of playing. */
    public interface OnPlayHeartListener {
        void onPlayHeartSixtyInterval();

        void onPlayHeartTwentyInterval();
    }

    /** Message that retries the prepare once a surface may be there. */
    private static final int MSG_PREPARE = 0;
    private static final int MSG_TIMEOUT = 1;
    private static final int MSG_TICK = 2;
    /** Seconds a prepare may take when no time-out was set. */
    private static final int DEFAULT_TIMEOUT_SECONDS = 20;

    /** The one instance that getInstance() of a subclass hands out. */
    protected static BaseMediaPlayer mediaPlayer;

    public VideoUrlInfo videoInfo;
    /** Whether the next video plays with sound. */
    public boolean isEnableVoice = true;

    protected MediaPlayer mCurrentPlayer;
    protected STATE mCurrentState = STATE.IDLE;
    protected STATE mDefaultPlayerState = STATE.IDLE;
    /** What the caller last asked for (PLAY or PAUSE), or null. */
    protected STATE mTargetState;
    protected int mSeekWhenPrepared;
    protected SurfaceHolder mSurfaceHolder;
    protected SurfaceTexture mSurfaceTexture;
    protected boolean internalPrepared;
    /** Set when the player reported an error, cleared at the next prepare. */
    protected boolean error;
    protected int onErrorCount;
    /** Time-outs of the current prepare. */
    protected int timeout;
    protected int mVideoWidth;
    protected int mVideoHeight;
    private int mTimeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
    private int mPlaySeconds;
    private int mVoiceStatus = 1;

    protected OnSwitchListener onSwitchListener;
    protected OnLoadingListener onLoadingListener;
    protected OnTimeOutListener onTimeOutListener;
    protected OnCurrentPositionUpdateListener onCurrentPositionUpdateListener;
    protected OnPlayHeartListener onPlayHeartListener;
    protected MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected MediaPlayer.OnCompletionListener mOnCompletionListener;
    protected MediaPlayer.OnErrorListener mOnErrorListener;
    protected MediaPlayer.OnPreparedListener mOnPreparedListener;
    protected MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    protected MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    // The uplayer's listeners. The sources carry no ads and report no network speed, quality
    // switch, segment index, decoder error, connection delays or dropped frames, so those are kept
    // for the player and never told here.
    protected OnTimeoutListener mOnTimeoutListener;
    protected com.youku.uplayer.OnCurrentPositionUpdateListener mOnCurrentPositionUpdateListener;
    protected OnLoadingStatusListener mOnLoadingStatusListener;
    protected OnLoadingStatusListenerNoTrack mOnLoadingStatusListenerNoTrack;
    protected OnRealVideoStartListener mOnRealVideoStartListener;
    protected OnADPlayListener mOnADPlayListener;
    protected OnADCountListener mOnADCountListener;
    protected OnMidADPlayListener mOnMidADPlayListener;
    protected OnNetworkErrorListener mOnNetworkErrorListener;
    protected OnNetworkSpeedListener mOnNetworkSpeedListener;
    protected OnNetworkSpeedPerMinute mOnNetworkSpeedPerMinute;
    protected OnQualityChangeListener mOnQualityChangeListener;
    protected OnUplayerPreparedListener mOnUplayerPreparedListener;
    protected OnBufferPercentUpdateListener mOnBufferPercentUpdateListener;
    protected OnVideoIndexUpdateListener mOnVideoIndexUpdateListener;
    protected OnVideoCurrentIndexUpdateListener mOnVideoCurrentIndexUpdateListener;
    protected OnHwDecodeErrorListener mOnHwDecodeErrorListener;
    protected OnConnectDelayListener mOnConnectDelayListener;
    protected OnHttp302DelayListener mOnHttp302DelayListener;
    protected OnInfoListener mOnInfoListener;
    protected OnDropVideoFramesListener mOnDropVideoFramesListener;

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREPARE:
                    if (mTargetState == STATE.PLAY && mCurrentState == STATE.IDLE) {
                        internalPrepare();
                    }
                    break;
                case MSG_TIMEOUT:
                    onPrepareTimeout();
                    break;
                case MSG_TICK:
                    onTick();
                    break;
                default:
                    break;
            }
        }
    };

    // ---- what callers do ----

    /** Starts or resumes playing; from IDLE it prepares the player first. */
    public void start() {
        mTargetState = STATE.PLAY;
        if (mCurrentState == STATE.IDLE) {
            internalPrepare();
        } else if (mCurrentState == STATE.PREPARED || mCurrentState == STATE.PAUSE) {
            play();
        }
    }

    public void pause() {
        mTargetState = STATE.PAUSE;
        if (mCurrentPlayer != null && (mCurrentState == STATE.PLAY || mCurrentState == STATE.SEEK_TO
                || mCurrentState == STATE.PREPARED)) {
            internalPause();
        }
        mHandler.removeMessages(MSG_TICK);
    }

    public void seekTo(int msec) {
        internalSeekTo(msec);
    }

    public void release() {
        mTargetState = null;
        mSeekWhenPrepared = 0;
        internalPrepared = false;
        mHandler.removeCallbacksAndMessages(null);
        internalRelease();
    }

    public boolean isPlaying() {
        try {
            return mCurrentPlayer != null && mCurrentPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isPause() {
        return mCurrentState == STATE.PAUSE;
    }

    public boolean isStatePlay() {
        return mCurrentState == STATE.PLAY;
    }

    public int getCurrentPosition() {
        return getRealPosition();
    }

    public int getDuration() {
        try {
            return mCurrentPlayer == null ? 0 : mCurrentPlayer.getDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /** The size of the video as the player reported it. */
    public void updateWidthAndHeight(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void changeVideoSize(int width, int height) {
        if (mCurrentPlayer instanceof MediaPlayerProxy) {
            ((MediaPlayerProxy) mCurrentPlayer).changeVideoSize(width, height);
        }
    }

    public void switchPlayerMode(int mode, int extra) {
        if (mCurrentPlayer instanceof MediaPlayerProxy) {
            ((MediaPlayerProxy) mCurrentPlayer).switchPlayerMode(mode, extra);
        }
    }

    /** 1 plays the sound, 0 mutes it. */
    public void enableVoice(int enable) {
        mVoiceStatus = enable;
        if (mCurrentPlayer instanceof MediaPlayerProxy) {
            ((MediaPlayerProxy) mCurrentPlayer).enableVoice(enable);
        }
    }

    public int getVoiceStatus() {
        return mVoiceStatus;
    }

    /** The VR view shows one picture per eye; no frames are drawn here, so nothing to split. */
    public void setBinocularMode(boolean binocular) {
    }

    public SurfaceTexture getSurFaceTexture() {
        return mSurfaceTexture;
    }

    /** The panorama view turns with the device; no frames are drawn here, so nothing to turn. */
    public void setRotationMatrix(int pathMode, float[] rotationMatrix) {
    }

    /** Time-outs by kind, in seconds: a prepare may take as long as the longest of them. */
    public void setTimeout(Map<Integer, Integer> timeouts) {
        int seconds = 0;
        if (timeouts != null) {
            for (Integer value : timeouts.values()) {
                if (value != null && value > seconds) {
                    seconds = value;
                }
            }
        }
        mTimeoutSeconds = seconds > 0 ? seconds : DEFAULT_TIMEOUT_SECONDS;
    }

    // ---- template methods; SoftPlayer overrides them ----

    /** Starts the play: prepares from scratch. */
    protected void internalPrepare() {
        mCurrentState = STATE.IDLE;
        play();
        internalPrepared = true;
    }

    /** From IDLE it prepares a new player; else it starts the prepared one. */
    protected void play() {
        try {
            if (mCurrentState == STATE.IDLE || mCurrentPlayer == null) {
                if (mCurrentPlayer != null) {
                    mCurrentPlayer.release();
                    mCurrentPlayer = null;
                }
                error = false;
                timeout = 0;
                mPlaySeconds = 0;
                if (onLoadingListener != null) {
                    onLoadingListener.onLoading();
                }
                if (mOnLoadingStatusListener != null) {
                    mOnLoadingStatusListener.onStartLoading();
                }
                if (mOnLoadingStatusListenerNoTrack != null) {
                    mOnLoadingStatusListenerNoTrack.onStartLoading();
                }
                preparePlayer();
                mCurrentState = STATE.PREPARE;
                mHandler.removeMessages(MSG_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeoutSeconds * 1000L);
            } else {
                mCurrentPlayer.start();
                mCurrentState = STATE.PLAY;
                mDefaultPlayerState = STATE.PLAY;
                mHandler.removeMessages(MSG_TICK);
                mHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                playCallback();
            }
        } catch (Exception e) {
            Logger.e(TAG, "play " + e);
            onPlayError();
        }
    }

    protected void preparePlayer() throws Exception {
        mCurrentPlayer = initDefaultPlayer();
        setMediaListener(mCurrentPlayer);
        mCurrentPlayer.setDataSource(getDataSource());
        mCurrentPlayer.setDisplay(mSurfaceHolder);
        mCurrentPlayer.prepareAsync();
        mDefaultPlayerState = STATE.PREPARE;
    }

    protected MediaPlayer initDefaultPlayer() {
        return new MediaPlayerProxy();
    }

    protected String getDataSource() {
        return videoInfo == null ? "" : videoInfo.getUrl();
    }

    protected MediaPlayer getCurrentPlayer() {
        return mCurrentPlayer;
    }

    /** A callback from a player that is not the one playing now; it is ignored. */
    protected boolean isBackgroundMediaPlayer(MediaPlayer mp) {
        return mp != mCurrentPlayer;
    }

    protected void onPrepared(MediaPlayer mp) {
        mCurrentPlayer = mp;
        mCurrentState = STATE.PREPARED;
        if (mSeekWhenPrepared > 0) {
            mCurrentState = STATE.SEEK_TO;
            mCurrentPlayer.seekTo(mSeekWhenPrepared);
            mSeekWhenPrepared = 0;
        } else if (mTargetState == STATE.PAUSE) {
            mCurrentState = STATE.PAUSE;
        } else {
            play();
        }
    }

    protected void internalSeekTo(int msec) {
        if (mCurrentPlayer != null && (mCurrentState == STATE.PLAY || mCurrentState == STATE.PAUSE
                || mCurrentState == STATE.PREPARED || mCurrentState == STATE.SEEK_TO)) {
            mCurrentPlayer.seekTo(msec);
            mCurrentState = STATE.SEEK_TO;
            mDefaultPlayerState = STATE.SEEK_TO;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    protected void internalPause() {
        mCurrentState = STATE.PAUSE;
        mCurrentPlayer.pause();
    }

    protected void internalRelease() {
        mDefaultPlayerState = STATE.IDLE;
        mCurrentState = STATE.IDLE;
        if (mCurrentPlayer != null) {
            mCurrentPlayer.release();
            mCurrentPlayer = null;
        }
    }

    /** Told each time the player starts playing. */
    protected void playCallback() {
    }

    public int getRealPosition() {
        try {
            return mCurrentPlayer == null ? 0 : mCurrentPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The player could not be prepared or started. */
    protected void onPlayError() {
        fireError(mCurrentPlayer, 1);
    }

    protected boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        onErrorCount++;
        fireError(mp, what);
        return true;
    }

    /** Stops the timers and tells the error listener. */
    protected void fireError(MediaPlayer mp, int what) {
        error = true;
        mHandler.removeMessages(MSG_TIMEOUT);
        mHandler.removeMessages(MSG_TICK);
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mp, what, 0);
        }
    }

    // ---- the player's callbacks ----

    /** Attaches this player's callbacks to mp. */
    public void setMediaListener(MediaPlayer mp) {
        mp.setOnPreparedListener(mPreparedListener);
        mp.setOnCompletionListener(mCompletionListener);
        mp.setOnErrorListener(mErrorListener);
        mp.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mp.setOnSeekCompleteListener(mSeekCompleteListener);
        mp.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
        if (mp instanceof MediaPlayerProxy) {
            ((MediaPlayerProxy) mp).setOnUplayerPreparedListener(new OnUplayerPreparedListener() {
                @Override
                public void OnUplayerPrepared() {
                    if (mOnUplayerPreparedListener != null) {
                        mOnUplayerPreparedListener.OnUplayerPrepared();
                    }
                }
            });
            ((MediaPlayerProxy) mp).setOnInfoListener(new OnInfoListener() {
                @Override
                public void onInfo(int what, int arg1, int arg2, Object extra, long infoTime) {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(what, arg1, arg2, extra, infoTime);
                    }
                }
            });
            ((MediaPlayerProxy) mp).setOnBufferPercentUpdateListener(new OnBufferPercentUpdateListener() {
                @Override
                public void onPercentUpdate(int percent) {
                    if (mOnBufferPercentUpdateListener != null) {
                        mOnBufferPercentUpdateListener.onPercentUpdate(percent);
                    }
                }
            });
            ((MediaPlayerProxy) mp).setOnRealVideoStartListener(new OriginalMediaPlayer.OnRealVideoStartListener() {
                @Override
                public void onRealVideoStart() {
                    if (mOnRealVideoStartListener != null) {
                        mOnRealVideoStartListener.onRealVideoStart();
                    }
                }
            });
        }
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (isBackgroundMediaPlayer(mp) && mCurrentPlayer != null) {
                return;
            }
            mHandler.removeMessages(MSG_TIMEOUT);
            if (onLoadingListener != null) {
                onLoadingListener.onLoaded();
            }
            if (mOnLoadingStatusListener != null) {
                mOnLoadingStatusListener.onEndLoading(null);
            }
            if (mOnLoadingStatusListenerNoTrack != null) {
                mOnLoadingStatusListenerNoTrack.onEndLoading();
            }
            // The sound of each video is on or off as its caller asked.
            enableVoice(isEnableVoice ? 1 : 0);
            BaseMediaPlayer.this.onPrepared(mp);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (isBackgroundMediaPlayer(mp)) {
                return;
            }
            mHandler.removeMessages(MSG_TICK);
            mCurrentState = STATE.IDLE;
            mDefaultPlayerState = STATE.IDLE;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (isBackgroundMediaPlayer(mp)) {
                return true;
            }
            mCurrentState = STATE.IDLE;
            return onPlayerError(mp, what, extra);
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mOnBufferingUpdateListener != null && !isBackgroundMediaPlayer(mp)) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (isBackgroundMediaPlayer(mp)) {
                return;
            }
            // A seek ends in play unless a pause was asked for meanwhile.
            if (mCurrentState == STATE.SEEK_TO) {
                if (mTargetState == STATE.PAUSE) {
                    internalPause();
                } else {
                    play();
                }
            }
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (isBackgroundMediaPlayer(mp)) {
                return;
            }
            updateWidthAndHeight(width, height);
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    private void onPrepareTimeout() {
        if (mCurrentState != STATE.PREPARE) {
            return;
        }
        timeout++;
        Logger.d(TAG, "prepare timed out after " + mTimeoutSeconds + " s");
        if (onTimeOutListener != null) {
            onTimeOutListener.onTimeOut();
        }
        if (mOnTimeoutListener != null) {
            mOnTimeoutListener.onTimeOut();
        }
    }

    /** Once a second while playing: the position, and the play heart every 20 and 60 seconds. */
    private void onTick() {
        if (!isPlaying()) {
            return;
        }
        int position = getRealPosition();
        if (onCurrentPositionUpdateListener != null) {
            onCurrentPositionUpdateListener.onCurrentPositionUpdate(position);
        }
        if (mOnCurrentPositionUpdateListener != null) {
            mOnCurrentPositionUpdateListener.onCurrentPositionUpdate(position, getDuration());
        }
        mPlaySeconds++;
        if (onPlayHeartListener != null) {
            if (mPlaySeconds % 20 == 0) {
                onPlayHeartListener.onPlayHeartTwentyInterval();
            }
            if (mPlaySeconds % 60 == 0) {
                onPlayHeartListener.onPlayHeartSixtyInterval();
            }
        }
        mHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
    }

    // ---- the surface ----

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mSurfaceHolder == holder) {
            mSurfaceHolder = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // ---- listeners ----

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        onLoadingListener = listener;
    }

    public void setOnTimeOutListener(OnTimeOutListener listener) {
        onTimeOutListener = listener;
    }

    public void setOnTimeOutListener(OnTimeoutListener listener) {
        mOnTimeoutListener = listener;
    }

    public void setOnCurrentPositionUpdateListener(OnCurrentPositionUpdateListener listener) {
        onCurrentPositionUpdateListener = listener;
    }

    public void setOnCurrentPositionUpdateListener(com.youku.uplayer.OnCurrentPositionUpdateListener listener) {
        mOnCurrentPositionUpdateListener = listener;
    }

    public void setOnPlayHeartListener(OnPlayHeartListener listener) {
        onPlayHeartListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        mOnLoadingStatusListener = listener;
    }

    public void setOnLoadingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack listener) {
        mOnLoadingStatusListenerNoTrack = listener;
    }

    public void setOnRealVideoStartListener(OnRealVideoStartListener listener) {
        mOnRealVideoStartListener = listener;
    }

    public void setOnADPlayListener(OnADPlayListener listener) {
        mOnADPlayListener = listener;
    }

    public void setOnADCountListener(OnADCountListener listener) {
        mOnADCountListener = listener;
    }

    public void setOnMidADPlayListener(OnMidADPlayListener listener) {
        mOnMidADPlayListener = listener;
    }

    public void setOnNetworkErrorListener(OnNetworkErrorListener listener) {
        mOnNetworkErrorListener = listener;
    }

    public void setOnNetworkSpeedListener(OnNetworkSpeedListener listener) {
        mOnNetworkSpeedListener = listener;
    }

    public void setOnNetworkSpeedPerMinute(OnNetworkSpeedPerMinute listener) {
        mOnNetworkSpeedPerMinute = listener;
    }

    public void setOnQualityChangeListener(OnQualityChangeListener listener) {
        mOnQualityChangeListener = listener;
    }

    public void setOnUplayerPreparedListener(OnUplayerPreparedListener listener) {
        mOnUplayerPreparedListener = listener;
    }

    public void setOnBufferPercentUpdateListener(OnBufferPercentUpdateListener listener) {
        mOnBufferPercentUpdateListener = listener;
    }

    public void setOnVideoIndexUpdateListener(OnVideoIndexUpdateListener listener) {
        mOnVideoIndexUpdateListener = listener;
    }

    public void setOnVideoCurrentIndexUpdateListener(OnVideoCurrentIndexUpdateListener listener) {
        mOnVideoCurrentIndexUpdateListener = listener;
    }

    public void setOnHwDecodeErrorListener(OnHwDecodeErrorListener listener) {
        mOnHwDecodeErrorListener = listener;
    }

    public void setOnConnectDelayListener(OnConnectDelayListener listener) {
        mOnConnectDelayListener = listener;
    }

    public void setOnHttp302DelayListener(OnHttp302DelayListener listener) {
        mOnHttp302DelayListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnDropVideoFramesListener(OnDropVideoFramesListener listener) {
        mOnDropVideoFramesListener = listener;
    }

    public void clearListener() {
        onSwitchListener = null;
        onLoadingListener = null;
        onTimeOutListener = null;
        onCurrentPositionUpdateListener = null;
        onPlayHeartListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnPreparedListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnTimeoutListener = null;
        mOnCurrentPositionUpdateListener = null;
        mOnLoadingStatusListener = null;
        mOnLoadingStatusListenerNoTrack = null;
        mOnRealVideoStartListener = null;
        mOnADPlayListener = null;
        mOnADCountListener = null;
        mOnMidADPlayListener = null;
        mOnNetworkErrorListener = null;
        mOnNetworkSpeedListener = null;
        mOnNetworkSpeedPerMinute = null;
        mOnQualityChangeListener = null;
        mOnUplayerPreparedListener = null;
        mOnBufferPercentUpdateListener = null;
        mOnVideoIndexUpdateListener = null;
        mOnVideoCurrentIndexUpdateListener = null;
        mOnHwDecodeErrorListener = null;
        mOnConnectDelayListener = null;
        mOnHttp302DelayListener = null;
        mOnInfoListener = null;
        mOnDropVideoFramesListener = null;
    }
}
