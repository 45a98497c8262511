/*
 * Plays a cached splash video on a SurfaceView. The constructor registers for surface events,
 * loads the player bundle and creates the player. doStart finds the cached video by MD and makes
 * the surface visible, on cold start after a configured delay, with the shared overlays and
 * countdown. The surface's creation then starts playback. Preparation records the exposure and
 * reports the start. Finish is reported only once both the countdown has timed out and the video
 * has completed, from whichever comes last. Surface destruction or dispose() releases the player.
 */
package com.youku.lorravio.bootad.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lorravio.base.model.ad.AdvInfo;
import com.youku.pad.R;
import com.youku.lorravio.base.expose.ExposeManager;
import com.youku.lorravio.base.player.AdMediaPlayer;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.BundleUtils;
import com.youku.lorravio.base.util.FileUtils2;
import com.youku.lorravio.bootad.BootAdController;
import com.youku.lorravio.bootad.SplashAdUtils;
import com.youku.lorravio.config.AdConfigCenter;

/**
 * 描述：开机广告视频的展示逻辑封装
 */

public class WelcomeVideoAdRenderer extends BaseAdRenderer implements SurfaceHolder.Callback {
    private static final String TAG = "WelcomeVideoAdRenderer";

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private AdMediaPlayer mAdMediaPlayer;
    /**
     * Empty until doStart finds a cached file; surfaceCreated treats empty as invalid.
     */
    private String mVideoPath = "";
    private long mStartToPlayTime;
    /**
     * Set by the completion listener; isAdFinished needs it along with mIsTimeOut.
     */
    private boolean mIsVideoCompleted = false;

    // 延时显示
    private int mDelayShowTime;
    final private String AD_BUNDLE_LOCATION = "com.youku.ad.container";
    final private String PLAYER_BUNDLE_LOCATION = "com.youku.nativeplayer.container";

    public WelcomeVideoAdRenderer(@NonNull IRenderCallback callback, @NonNull Activity activity, @NonNull View adUnitContainer,
                                  @NonNull AdvInfo advInfo, boolean isColdStart) {
        super(callback, activity, adUnitContainer, advInfo, isColdStart);
        mSurfaceView = (SurfaceView) mAdUnitContainer.findViewById(R.id.splash_ad_video_view);
        mSurfaceView.setVisibility(View.INVISIBLE);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registers this renderer for surfaceCreated and surfaceDestroyed, which start and release
        // playback.
        mSurfaceHolder.addCallback(this);
        // A failure to load the bundle is only logged; the player is created either way.
        try {
            //load播放内核bundle
            BundleUtils.loadBundleSync(PLAYER_BUNDLE_LOCATION);
        } catch (Throwable e) {
            AdLog.error(TAG, "loadPlayerBundle error.", e);
        }
        mAdMediaPlayer = new AdMediaPlayer();
        if (mIsColdStart) {
            mDelayShowTime = AdConfigCenter.getInstance().getVideoSplashAdDelayTime();
        }
        AdLog.debug(TAG, "WelcomeVideoAdRenderer: mDelayShowTime = " + mDelayShowTime);
    }

    @Override
    protected void doStart() {
        mAdStartTime = SystemClock.elapsedRealtime();
        mVideoPath = FileUtils2.getAdpCachedFile(mAdvInfo.MD);
        AdLog.debug(TAG, "doStart: mVideoPath = " + mVideoPath);
        if (TextUtils.isEmpty(mVideoPath)) {
            mRenderCallback.onAdShowError(mIsColdStart, mAdvInfo, ERROR_NO_VIDEO_CACHE);
        } else {
            // 视频开屏是否需要延迟显示
            if (mDelayShowTime > 0) {
                // Posted on this Handler, so showAdView runs on the constructing thread's looper
                // after the delay.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAdView();
                    }
                }, mDelayShowTime);
            } else {
                showAdView();
            }
        }
    }

    @Override
    protected void setDescriptionBackground() {
        // Video ads always use the plain black gradient and skip the image-based color.
        mClickContainer.setBackgroundResource(R.drawable.lorravio_bg_gradient_black);
    }

    /**
     * Making the surface visible lets its surface be created, which leads to surfaceCreated and
     * playback.
     */
    private void showAdView() {
        AdLog.debug(TAG, "showAdView");
        try {
            mSurfaceView.setVisibility(View.VISIBLE);
            showDescription();
            showDspName();
            startCountDown();
        } catch (Throwable e) {
            AdLog.error(TAG, "showAdView: exception happened: mIsStopped = " + mIsStopped + ", mSurfaceView = " + mSurfaceView + ", context = " + mContext, e);
            mRenderCallback.onAdShowError(mIsColdStart, mAdvInfo, ERROR_SHOW_VIDEO_EXCEPTION);
        }
    }

    @Override
    public void dispose() {
        AdLog.debug(TAG, "dispose");
        super.dispose();
        // Setting the player to null makes a later surfaceCreated report ERROR_RS_INVALID instead
        // of playing.
        if (mAdMediaPlayer != null) {
            mAdMediaPlayer.setVoiceEnabled(false);
            mAdMediaPlayer.releaseWelcomeAd();
            mAdMediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AdLog.debug(TAG, "surfaceCreated: holder = " + holder);
        // Plays only with a path, a live player and no playback already running; otherwise it
        // reports ERROR_RS_INVALID.
        if (!TextUtils.isEmpty(mVideoPath) && mAdMediaPlayer != null && !mAdMediaPlayer.isPlaying()) {
            playVideo();
        } else {
            mRenderCallback.onAdShowError(mIsColdStart, mAdvInfo, ERROR_RS_INVALID);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AdLog.debug(TAG, "surfaceChanged: format = " + format + ", width = " + width + ", height = " + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AdLog.debug(TAG, "surfaceDestroyed: holder = " + holder);
        // Same release as dispose, so whichever runs first frees the player and the other finds
        // null.
        if (mAdMediaPlayer != null) {
            mAdMediaPlayer.setVoiceEnabled(false);
            mAdMediaPlayer.releaseWelcomeAd();
            mAdMediaPlayer = null;
        }
    }

    @Override
    protected boolean isAdFinished() {
        AdLog.debug(TAG, "stopWhenTimeOut: mIsTimeOut = " + mIsTimeOut + ", mIsVideoCompleted = " + mIsVideoCompleted);
        return mIsTimeOut && mIsVideoCompleted;
    }

    /**
     * The exposure and start are reported when the player is prepared, not when the surface
     * appears.
     */
    private void onVideoPrepared() {
        AdLog.verbose(TAG, "onVideoPrepared: time = " + (SystemClock.elapsedRealtime() - mStartToPlayTime));
        ExposeManager.getInstance().exposeSus(mAdvInfo);
        mRenderCallback.onAdStarted(mIsColdStart, mAdvInfo);
    }

    private void onVideoCompleted() {
        AdLog.verbose(TAG, "onVideoCompleted");
        mIsVideoCompleted = true;
        if (isAdFinished()) {
            mRenderCallback.onAdFinished(mIsColdStart, mAdvInfo, SystemClock.elapsedRealtime() - mAdStartTime);
        }
    }

    private void onVideoError() {
        AdLog.verbose(TAG, "onVideoError");
        mRenderCallback.onAdShowError(mIsColdStart, mAdvInfo, ERROR_PLAY_VIDEO);
    }

    /**
     * Kept only to log how long preparation took.
     */
    private void playVideo() {
        mStartToPlayTime = SystemClock.elapsedRealtime();
        try {
            if (mAdMediaPlayer != null) {
                mAdMediaPlayer.playWelcomeAd(mSurfaceHolder, mVideoPath, new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                onVideoPrepared();
                            }
                        }, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                onVideoCompleted();
                            }
                        },
                        new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                onVideoError();
                                // By the MediaPlayer contract, false marks the error unhandled,
                                // which makes the player also call its completion listener.
                                return false;
                            }
                        });
                // Sound stays off during playback.
                mAdMediaPlayer.setVoiceEnabled(false);
            }
        } catch (Throwable e) {
            AdLog.error(TAG, "playVideo: exception happened: mIsStopped = " + mIsStopped + ", mAdMediaPlayer = " + mAdMediaPlayer, e);
            mRenderCallback.onAdShowError(mIsColdStart, mAdvInfo, ERROR_PLAY_VIDEO_EXCEPTION);
        }
        // Boot time is reported on cold start even if starting playback threw.
        if (mIsColdStart) {
            // 只有冷启动时才上报开机时长
            long bootTime = SystemClock.elapsedRealtime() - BootAdController.getInstance().getColdStartTime();
            AdLog.debug(TAG, "playVideo: bootTime = " + bootTime);
            SplashAdUtils.reportSplash(bootTime, mAdvInfo);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mAdMediaPlayer != null) {
            mAdMediaPlayer.pauseVideo();
        }
    }
}
