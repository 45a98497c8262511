// Stand-in for the native media player: it "plays" the source by advancing a clock on the main looper and firing the player callbacks (pre-roll ads with their countdown, prepared, position, completion, error, quality switched); it decodes and draws nothing.
package com.youku.playerservice.player;

import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.youku.playerservice.IDataSourceProcessor;
import com.youku.playerservice.PlayStatisticListener;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;

public class BaseMediaPlayer implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    /**
     * Told every 20 and every 60 seconds of playing.
     */
    public interface OnPlayHeartListener {
        void onPlayHeartSixtyInterval();

        void onPlayHeartTwentyInterval();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_COMPLETED = 4;
    /** What onError reports when the source can't be opened. */
    public static final int ERROR_NO_SOURCE = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = STATE_IDLE;
    private SdkVideoInfo mVideoInfo;
    private IDataSourceProcessor mDataSourceProcessor;
    private PlayerConfig mPlayerConfig;
    private PlayTimeTrack mPlayTimeTrack;
    private String mSource;
    private int mDuration;
    private int mPosition;
    private int mStartPosition;
    /** The lengths (ms) of the source's pre-roll ads (its PRE_AD entries), played before the video. */
    private final List<Integer> mAdLengths = new ArrayList<>();
    /** The pre-roll ad that plays, or -1, and where it stands. */
    private int mAdIndex = -1;
    private int mAdPosition;
    private OnADPlayListener mOnADPlayListener;
    private OnADCountListener mOnADCountListener;
    private long mLastTick;
    private int mHeartTime;
    private int mPositionFrequency = 1000;
    private double mPlaySpeed = 1.0;
    private boolean mFeedsMode;
    private int mVoiceStatus = 1;
    private int mVideoWidth;
    private int mVideoHeight;

    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnRealVideoCompletionListener mOnRealVideoCompletionListener;
    private OnRealVideoStartListener mOnRealVideoStartListener;
    private OnCurrentPositionUpdateListener mOnCurrentPositionUpdateListener;
    private OnQualityChangeListener mOnQualityChangeListener;
    private OnPlayHeartListener mOnPlayHeartListener;
    private OnScreenShotFinishListener mOnScreenShotFinishListener;
    private OnCombineVideoListener mOnCombineVideoListener;
    private OnLoadingStatusListener mOnLoadingStatusListener;
    private OnNetworkErrorListener mOnNetworkErrorListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mAdIndex >= 0) {
                advanceAd();
            } else {
                advance();
            }
        }
    };

    public void setVideoInfo(SdkVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    public void setDataSourceProcessor(IDataSourceProcessor processor) {
        mDataSourceProcessor = processor;
    }

    public IDataSourceProcessor getDataSourceProcessor() {
        return mDataSourceProcessor;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    public void setPlayTimeTrack(PlayTimeTrack playTimeTrack) {
        mPlayTimeTrack = playTimeTrack;
    }

    /**
     * Marks the video info as the source to open; the source itself is made when the play
     * prepares (start), after the player's listeners have taken in the video info.
     */
    public void setDataSource(boolean isHls, boolean isDrm, boolean isLocal, boolean useHardware, boolean isPanorama, int sourceMode) {
        mState = STATE_INITIALIZED;
    }

    /**
     * Opens the source that the data source processor makes of the video info: an m3u8 list
     * (its #EXTINF durations give the length, START_TIME where to begin) or a plain url.
     */
    private void openSource() {
        mSource = mDataSourceProcessor != null && mVideoInfo != null ? mDataSourceProcessor.getUrl(mVideoInfo) : null;
        readSource(mSource);
    }

    private void readSource(String source) {
        mDuration = 0;
        mStartPosition = 0;
        mAdLengths.clear();
        if (source != null && source.contains("#EXTINF:")) {
            double seconds = 0;
            for (String line : source.split("\n")) {
                if (line.startsWith("#EXTINF:") && line.contains(" PRE_AD")) {
                    mAdLengths.add((int) Math.round(parseDouble(line.substring("#EXTINF:".length()).trim().split("[ ,]+")[0]) * 1000));
                } else if (line.startsWith("#EXTINF:")) {
                    String[] parts = line.substring("#EXTINF:".length()).trim().split("[ ,]+");
                    seconds += parseDouble(parts[0]);
                    for (int i = 1; i + 1 < parts.length; i++) {
                        if ("START_TIME".equals(parts[i])) {
                            mStartPosition = (int) parseDouble(parts[i + 1]);
                        }
                    }
                }
            }
            mDuration = (int) Math.round(seconds * 1000);
        } else if (mVideoInfo != null) {
            mDuration = mVideoInfo.getDuration();
            mStartPosition = Math.max(mVideoInfo.getProgress(), 0);
        }
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Prepares the opened source and plays it, or resumes a paused play.
     */
    public void start() {
        if (mState == STATE_PAUSED && mAdIndex >= 0) {
            mState = STATE_PLAYING;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.postDelayed(mTick, mPositionFrequency);
            return;
        }
        if (mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.postDelayed(mTick, mPositionFrequency);
            return;
        }
        if (mState != STATE_INITIALIZED && mState != STATE_COMPLETED) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                openSource();
                if (TextUtils.isEmpty(mSource) || mDuration <= 0) {
                    mState = STATE_IDLE;
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(null, ERROR_NO_SOURCE, 0);
                    }
                    return;
                }
                mPosition = mStartPosition < mDuration ? mStartPosition : 0;
                mVideoWidth = 1280;
                mVideoHeight = 720;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(null);
                }
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(null, mVideoWidth, mVideoHeight);
                }
                mState = STATE_PLAYING;
                mAdIndex = -1;
                nextAdOrVideo();
            }
        });
    }

    /** Starts the next pre-roll ad, or the video once none is left. */
    private void nextAdOrVideo() {
        mLastTick = SystemClock.uptimeMillis();
        if (++mAdIndex < mAdLengths.size()) {
            mAdPosition = 0;
            if (mOnADPlayListener != null) {
                mOnADPlayListener.onStartPlayAD(mAdIndex);
            }
            countAd();
        } else {
            mAdIndex = -1;
            if (mOnRealVideoStartListener != null) {
                mOnRealVideoStartListener.onRealVideoStart();
            }
        }
        mHandler.postDelayed(mTick, mPositionFrequency);
    }

    /** Tells the seconds left of the pre-roll ads. */
    private void countAd() {
        int left = -mAdPosition;
        for (int i = mAdIndex; i < mAdLengths.size(); i++) {
            left += mAdLengths.get(i);
        }
        if (mOnADCountListener != null) {
            mOnADCountListener.onCountUpdate((left + 999) / 1000);
        }
    }

    private void advanceAd() {
        if (mState != STATE_PLAYING) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        mAdPosition += (int) (now - mLastTick);
        mLastTick = now;
        if (mAdPosition < mAdLengths.get(mAdIndex)) {
            countAd();
            mHandler.postDelayed(mTick, mPositionFrequency);
        } else {
            endAd();
        }
    }

    private void endAd() {
        mHandler.removeCallbacks(mTick);
        if (mOnADPlayListener != null) {
            mOnADPlayListener.onEndPlayAD(mAdIndex);
        }
        nextAdOrVideo();
    }

    private void advance() {
        if (mState != STATE_PLAYING) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        int elapsed = (int) ((now - mLastTick) * mPlaySpeed);
        mLastTick = now;
        mPosition = Math.min(mPosition + elapsed, mDuration);
        int heart = mHeartTime + elapsed;
        if (mOnPlayHeartListener != null) {
            if (heart / 20000 > mHeartTime / 20000) {
                mOnPlayHeartListener.onPlayHeartTwentyInterval();
            }
            if (heart / 60000 > mHeartTime / 60000) {
                mOnPlayHeartListener.onPlayHeartSixtyInterval();
            }
        }
        mHeartTime = heart;
        if (mOnCurrentPositionUpdateListener != null) {
            mOnCurrentPositionUpdateListener.onCurrentPositionUpdate(mPosition, mDuration);
        }
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(null, 100);
        }
        if (mPosition >= mDuration) {
            mState = STATE_COMPLETED;
            if (mOnRealVideoCompletionListener != null) {
                mOnRealVideoCompletionListener.onRealVideoCompletion();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(null);
            }
        } else {
            mHandler.postDelayed(mTick, mPositionFrequency);
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING && mAdIndex >= 0) {
            mHandler.removeCallbacks(mTick);
            mAdPosition += (int) (SystemClock.uptimeMillis() - mLastTick);
            mState = STATE_PAUSED;
        } else if (mState == STATE_PLAYING) {
            mHandler.removeCallbacks(mTick);
            advanceClockOnly();
            mState = STATE_PAUSED;
        }
    }

    private void advanceClockOnly() {
        long now = SystemClock.uptimeMillis();
        mPosition = Math.min(mPosition + (int) ((now - mLastTick) * mPlaySpeed), mDuration);
        mLastTick = now;
    }

    public void seekTo(int position) {
        mPosition = Math.max(0, Math.min(position, mDuration));
        mLastTick = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(null);
                }
            }
        });
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mAdIndex = -1;
        mState = mSource != null ? STATE_INITIALIZED : STATE_IDLE;
        mPosition = 0;
        mHeartTime = 0;
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mAdIndex = -1;
        mState = STATE_IDLE;
        mSource = null;
        mPosition = 0;
        mHeartTime = 0;
    }

    /**
     * Switches to another source of the same video (another quality) where the play stands.
     */
    public void switchDataSource(String dataSource) {
        final int position = getCurrentPosition();
        mSource = dataSource;
        readSource(dataSource);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnQualityChangeListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mSource) || mDuration <= 0) {
                    mOnQualityChangeListener.onQualitySmoothChangeFail();
                } else {
                    mPosition = Math.min(position, mDuration);
                    mOnQualityChangeListener.onQualityChangeSuccess();
                }
            }
        });
    }

    public int getCurrentPosition() {
        if (mState == STATE_PLAYING && mAdIndex < 0) {
            advanceClockOnly();
        }
        return mPosition;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setPositionFrequency(int frequency) {
        if (frequency > 0) {
            mPositionFrequency = frequency;
        }
    }

    public void setPlaySpeed(double speed) {
        if (speed > 0) {
            mPlaySpeed = speed;
        }
    }

    public boolean isFeedsMode() {
        return mFeedsMode;
    }

    public void setIsFeedsMode(boolean isFeeds) {
        mFeedsMode = isFeeds;
    }

    public int getVoiceStatus() {
        return mVoiceStatus;
    }

    public void enableVoice(int status) {
        mVoiceStatus = status;
    }

    // Nothing is downloaded, decoded or drawn here, so these figures are zero.
    public int getDownloadSpeed(int[] downloadBytes) {
        return 0;
    }

    public double getVideoFrameRate() {
        return 0;
    }

    public double getAvgKeyFrameSize() {
        return 0;
    }

    public double getAvgVideoBitrate() {
        return 0;
    }

    public int getVideoCode() {
        return 0;
    }

    public String getPlayerInfoByKey(int key) {
        return "";
    }

    public int generateCacheFile(String url, String cachePath) {
        return -1;
    }

    // Screenshots and clip recording need decoded frames: they report an error.
    public int screenShotOneFrame(AssetManager am, String inPath, int outWidth, int outHeight, int pos, String outPath,
                                  int normalFrame, int durationMode, int durationThresh, int frameNum) {
        return -1;
    }

    public int screenShotMultiFramesBegin(AssetManager am, String inPath, int outWidth, int outHeight, int region,
                                          String outDir, int normalFrame, int durationMode, int durationThresh, int privType) {
        return -1;
    }

    public int screenShotMultiFramesBegin(String inPath, int outWidth, int outHeight, String outDir, int normalFrame,
                                          int durationMode, int durationThresh) {
        return -1;
    }

    public int screenShotMultiFramesEnd() {
        return -1;
    }

    public int screenShotMultiFramesEnd(int labelMode, int imgMargin, int margin, int lineNum, int imgStart,
                                        int imgEnd, int labelStart, int labelEnd, String bgImg, int bgWidth, int bgHeight,
                                        int minBgWidth, int minBgHeight) {
        return -1;
    }

    public int combineVideoBegin(String sourcePath, int combineMode, int combineType, String outPath,
                                 String configPath, int deviceType, int renderType, int libValid, int videoOp, int dropFrame,
                                 int weightH, int weightV, int sceneMode) {
        return -1;
    }

    public int combineVideoEnd() {
        return -1;
    }

    // Rendering, ads, panorama and buffering settings have no effect without an engine.
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void setTextureView(TextureView textureView) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setRotationMatrix(int length, float[] rot) {
    }

    public void setVideoOrientation(int mode) {
    }

    public void setInterfaceOrientation(int degree) {
    }

    public void setVideoRendCutMode(int mode, float sx, float sy) {
    }

    public void changeVideoSize(int width, int height) {
    }

    public void updateWidthAndHeight(int width, int height) {
    }

    public void setRenderVideo(boolean render) {
    }

    public void setPursueVideoFrameType(int type) {
    }

    public void setGyroscope(float z, float x, float y, float w) {
    }

    public void setGyroscopeActive(boolean active) {
    }

    public void setBinocularMode(boolean enable) {
    }

    public void resetPanoramic() {
    }

    public void panGuesture(int curPositionX, float distX, float distY) {
    }

    public void pinchForZoom(int type, float scale) {
    }

    public void switchPlayerMode(int mode, int vrType) {
    }

    public void setPlayerMode(int mode) {
    }

    public void setEnhanceMode(boolean open, float percent, float ratio) {
    }

    public void setAudioEnhance(boolean open) {
    }

    public void setLaifengTSMode(int mode) {
    }

    public void setLiveBufferProperty(String key, String value) {
    }

    public void setPlaybackParam(int key, String value) {
    }

    public void setProperty(int key, String value) {
    }

    public void addProperty(Integer key, String value) {
    }

    public void setPropertyTimeout(Map<Integer, String> timeouts) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void addDataSource(String source) {
    }

    public void preloadDataSource(String source, int readSize) {
    }

    public void setMidAdUrl(String url) {
    }

    public void setMidADDataSource(String url) {
    }

    public void prepareMidAD() {
    }

    public void playMidADConfirm(int code, int interval) {
    }

    public void playPostAD() {
    }

    public void playBackupAD(String path, int fileType) {
    }

    public void setAfterVideoUrl(String url, float duration, int timeout) {
    }

    public void skipCurPreAd() {
        if (mAdIndex >= 0) {
            endAd();
        }
    }

    public void skipAllAd() {
        if (mAdIndex >= 0) {
            mAdIndex = mAdLengths.size() - 1;
            endAd();
        }
    }

    public void onAdInteract() {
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

    public void setOnRealVideoCompletionListener(OnRealVideoCompletionListener listener) {
        mOnRealVideoCompletionListener = listener;
    }

    public void setOnRealVideoStartListener(OnRealVideoStartListener listener) {
        mOnRealVideoStartListener = listener;
    }

    public void setOnCurrentPositionUpdateListener(OnCurrentPositionUpdateListener listener) {
        mOnCurrentPositionUpdateListener = listener;
    }

    public void setOnQualityChangeListener(OnQualityChangeListener listener) {
        mOnQualityChangeListener = listener;
    }

    public void setOnPlayHeartListener(OnPlayHeartListener listener) {
        mOnPlayHeartListener = listener;
    }

    public void setOnScreenShotFinishListener(OnScreenShotFinishListener listener) {
        mOnScreenShotFinishListener = listener;
    }

    public void setOnCombineVideoListener(OnCombineVideoListener listener) {
        mOnCombineVideoListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        mOnLoadingStatusListener = listener;
    }

    public void setOnNetworkErrorListener(OnNetworkErrorListener listener) {
        mOnNetworkErrorListener = listener;
    }

    public void setOnADPlayListener(OnADPlayListener listener) {
        mOnADPlayListener = listener;
    }

    public void setOnADCountListener(OnADCountListener listener) {
        mOnADCountListener = listener;
    }

    // Told of events that a stand-in with no network and no mid- or post-roll ads never has.
    public void setOnPostADPlayListener(OnPostADPlayListener listener) {
    }

    public void setOnMidADPlayListener(OnMidADPlayListener listener) {
    }

    public void setOnLoadingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack listener) {
    }

    public void setOnTimeOutListener(OnTimeoutListener listener) {
    }

    public void setOnNetworkSpeedListener(OnNetworkSpeedListener listener) {
    }

    public void setOnNetworkSpeedPerMinute(OnNetworkSpeedPerMinute listener) {
    }

    public void setOnSliceUpdateListener(OnSliceUpdateListener listener) {
    }

    public void setOnSubtitleListener(OnSubtitleListener listener) {
    }

    public void setOnInfoListener(PlayStatisticListener listener) {
    }

    public void setOnVideoIndexUpdateListener(PlayStatisticListener listener) {
    }

    public void setOnVideoRealIpUpdateListener(PlayStatisticListener listener) {
    }

    public void setOnConnectDelayListener(PlayStatisticListener listener) {
    }

    public void setOnHttp302DelayListener(PlayStatisticListener listener) {
    }

    public void setOnIsInitialListener(PlayStatisticListener listener) {
    }

    public void setOnDropVideoFramesListener(PlayStatisticListener listener) {
    }

    public void setOnPreLoadPlayListener(PlayStatisticListener listener) {
    }

    public void setOnVideoCurrentIndexUpdateListener(PlayStatisticListener listener) {
    }

    public void setOnCdnSwitchListener(PlayStatisticListener listener) {
    }

    public void setOnCpuUsageListener(PlayStatisticListener listener) {
    }
}
