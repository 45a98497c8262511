/*
 * Drives one BaseMediaPlayer for a PlayerView. playVideo either wraps a given URL directly or asks
 * UpsRequest for the video info, and handleVideoInfo then stores the result, notifies listeners
 * and starts playback unless a pause or release came first. setupListeners registers this object
 * for the player's callbacks, and most of them are passed on in list order to the PlayerEvent
 * listeners in eventListeners, with the view first. mCurrentState and mTargetState hold small
 * integer codes that start, pause, release and the callbacks read and write, and start and pause
 * choose their branch from mCurrentState alone. Completion, errors and timeouts release the player
 * before listeners hear of them.
 */
package com.youku.player.base;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.BaseMediaPlayer;
import com.youku.player.PlayerConstants;
import com.youku.player.apiservice.PlayerEvent;
import com.youku.player.acc.AccManager;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.UpsRequest;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.request.OnRequestDoneListener;
import com.youku.player.request.VideoRequest;
import com.youku.player.util.LoginUtil;
import com.youku.player.util.UrlUtils;
import com.youku.player.view.PlayerOverlay;
import com.youku.player.view.PlayerView;
import com.youku.upsplayer.stat.PlayResult;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PlayerEvent so it can register itself as the player's listener in setupListeners.
 * onStart, onPause, onRelease, onSeekTo and onQuit are left empty here, while start, pause,
 * release, seekTo and quit send those events to the listeners themselves.
 */
public class PlayerController implements PlayerEvent, Player {

    private static final String TAG = PlayerController.class.getSimpleName();
    // 播放事件监听器
    private List<PlayerEvent> eventListeners;

    private PlayerOverlay playerView;

    private VideoRequest playRequest;

    /**
     * Only playTimeout has an initializer; requestTimeout stays 0 until setRequestTimeout is
     * called.
     */
    private int requestTimeout, playTimeout = 20;

    // 状态
    private int mCurrentState = 0;
    /**
     * Codes written by this class: 1 on playVideo, 2 once video info arrives, 3 on info failure, 4
     * after start from 2 or 7, 5 on resume or real video start, 6 on pause, 7 on release.
     * mTargetState mostly mirrors mCurrentState; handleVideoInfo reads it to learn whether pause
     * or release was called while the request was pending.
     */
    private int mTargetState = 0;

    // 服务端返回的视频信息
    private VideoUrlInfo currentVideoInfo;

    private BaseMediaPlayer mediaPlayer;

    /**
     * Writes static configuration (GoPlayConfig.from, GoPlayConfig.init,
     * YoukuBasePlayerActivity.isHighEnd), so each new controller overwrites the values set by an
     * earlier one. The init argument depends on MediaPlayerProxy.isUplayerSupported().
     */
    public PlayerController(PlayerView view) {
        eventListeners = new ArrayList();

        mediaPlayer = new BaseMediaPlayer();

        playerView = view;
        eventListeners.add(playerView);
        // Surface events of the view's TextureView go straight to the player, not through the
        // controller.
        view.getTextureView().setSurfaceTextureListener(mediaPlayer);

        GoPlayConfig.from = 1;
        if (MediaPlayerProxy.isUplayerSupported()) {
            YoukuBasePlayerActivity.isHighEnd = true;
            GoPlayConfig.init(5, AppContextHolder.mContext);
        } else {
            YoukuBasePlayerActivity.isHighEnd = false;
            GoPlayConfig.init(4, AppContextHolder.mContext);
        }
        UrlUtils.init();
        // Runs after the player is created, because it hands this controller to the player as the
        // target of each callback.
        setupListeners();
    }

    private void setupListeners() {
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnUplayerPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnTimeOutListener(this);
        mediaPlayer.setOnCurrentPositionUpdateListener(this);
        mediaPlayer.setOnADPlayListener(this);
        mediaPlayer.setOnADCountListener(this);
        mediaPlayer.setOnMidADPlayListener(this);
        mediaPlayer.setOnNetworkErrorListener(this);
        mediaPlayer.setOnNetworkSpeedListener(this);
        mediaPlayer.setOnNetworkSpeedPerMinute(this);
        mediaPlayer.setOnBufferPercentUpdateListener(this);
        mediaPlayer.setOnRealVideoStartListener(this);
        mediaPlayer.setOnLoadingStatusListener(this);
        mediaPlayer.setOnPlayHeartListener(this);
        mediaPlayer.setOnVideoIndexUpdateListener(this);
        mediaPlayer.setOnVideoCurrentIndexUpdateListener(this);
        mediaPlayer.setOnHwDecodeErrorListener(this);
        mediaPlayer.setOnConnectDelayListener(this);
        mediaPlayer.setOnQualityChangeListener(this);
        mediaPlayer.setOnHttp302DelayListener(this);

        // Loading events without tracking go to the same onStartLoading and onEndLoading(null)
        // used by the tracked listener, so both paths apply the same pause-on-loading check.
        mediaPlayer.setOnLoadingStatusListenerNoTrack(new OnLoadingStatusListenerNoTrack() {

            @Override
            public void onStartLoading() {
                PlayerController.this.onStartLoading();
            }

            @Override
            public void onEndLoading() {
                PlayerController.this.onEndLoading(null);
            }
        });
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void playVideo(PlayVideoInfo playVideoInfo) {
        // Both codes are set to 1 before the request, so a pause() or release() that arrives
        // before the reply changes mTargetState, which handleVideoInfo checks.
        mCurrentState = 1;
        mTargetState = 1;

        // Listeners hear of the new request before any earlier request is cancelled.
        for (PlayerEvent l : eventListeners) {
            l.onNewRequest(playVideoInfo);
        }

        // Cancelling makes the old request's callbacks see isCanceled() and drop their result, so
        // a late reply cannot replace the new video.
        if (playRequest != null) {
            playRequest.cancel();
        }

        if (playVideoInfo.playDirectly) {// 直接使用给的Url播放
            // Clearing playRequest makes getPlayVideoInfo return null for this play, and
            // handleVideoInfo then skips the request quality. The vid also serves as the request
            // id.
            playRequest = null;
            VideoUrlInfo videoUrlInfo = new VideoUrlInfo();
            videoUrlInfo.setVid(playVideoInfo.vid);
            videoUrlInfo.setShowId(playVideoInfo.showid);
            videoUrlInfo.setRequestId(playVideoInfo.vid);
            videoUrlInfo.setPlayDirectly(true);
            videoUrlInfo.setUrl(playVideoInfo.getUrl());
            handleVideoInfo(videoUrlInfo, playVideoInfo.isEnableVoice);
        } else {
            // 初始化请求
            playRequest = new VideoRequest(playVideoInfo) {

                @Override
                public void start(final PlayVideoInfo requestInfo, final OnRequestDoneListener lsn) {
                    // The timeout is passed multiplied by 1000. For example, setRequestTimeout(15)
                    // gives 15000, and with no call it is 0.
                    new UpsRequest(AppContextHolder.mContext, requestTimeout * 1000, null).requestVideoUrl(requestInfo.vid, requestInfo.password, requestInfo.languageCode, requestInfo.videoStage, GoPlayConfig.getFormat(), requestInfo.point, requestInfo.isCache, true,
                            requestInfo.isFromYouku, requestInfo.isTudouAlbum, requestInfo.tudouquality, requestInfo.playlistCode, requestInfo.playlistId, requestInfo.albumID, false, requestInfo.isSubject, "", false, false, null, null, "normal_load",
                            requestInfo.preUpsNetworkParaBean, new IVideoInfoCallBack() {

                                @Override
                                public void onSuccess(VideoUrlInfo videoUrlInfo) {
                                    if (isCanceled()) {
                                        // 请求已取消，忽略结果
                                    } else {
                                        handleVideoInfo(videoUrlInfo, requestInfo.isEnableVoice);
                                    }
                                }

                                @Override
                                public void onFailed(VideoInfoError videoInfoError) {
                                    if (isCanceled()) {
                                        // 请求已取消，忽略结果
                                    } else {
                                        // Both codes become 3, and from that code start() only
                                        // logs, so a new playVideo is needed to try again.
                                        mCurrentState = 3;
                                        mTargetState = 3;

                                        for (PlayerEvent l : eventListeners) {
                                            l.onGetVideoInfoFailed(videoInfoError);
                                        }
                                    }
                                }

                                @Override
                                public void onStat(PlayResult playResult) {
                                }

                            });
                }

            };

            // The result is handled in the IVideoInfoCallBack inside start, and this listener
            // takes no action.
            playRequest.start(playVideoInfo, new OnRequestDoneListener() {

                @Override
                public void onRequestDone(VideoUrlInfo videoUrlInfo, VideoAdvInfo videoAdvInfo) {

                }
            });
        }
    }

    /**
     * Shared by both branches of playVideo. It hands the info and voice flag to the player before
     * start() is called, and it sends onGetVideoInfoSuccess to listeners before playback begins.
     */
    private void handleVideoInfo(VideoUrlInfo videoUrlInfo, boolean isEnableVoice) {
        currentVideoInfo = videoUrlInfo;
        mediaPlayer.videoInfo = videoUrlInfo;
        mediaPlayer.isEnableVoice = isEnableVoice;

        // Code 2 lets start() take its fresh-start branch.
        mCurrentState = 2;

        // This is null when the current play is direct, because no server request belongs to it.
        if (getPlayVideoInfo() != null) {
            currentVideoInfo.setRequestQuality(getPlayVideoInfo().mRequestQuality);
        }

        for (PlayerEvent l : eventListeners) {
            l.onGetVideoInfoSuccess(videoUrlInfo);
        }

        // A pause() while the request was pending leaves mTargetState at 6. For example, playVideo
        // sets 1/1, pause sets 6/6, and this call then sets current 2 and target 2 without
        // starting; a later start() sees 2 and starts. A release() during the wait leaves 7, which
        // is handled the same way.
        if (mTargetState == 7 || mTargetState == 6) {
            // 停止或暂停了
            mTargetState = 2;
        } else {// 隐式调用播放
            start();
        }
    }

    @Override
    public boolean isReleased() {
        // True after release(), including the implicit release on completion, error, timeout or a
        // pause during preparation. It stays true until start() or handleVideoInfo writes another
        // code.
        return mCurrentState == 7;
    }

    @Override
    public void start() {
        // Code 6 is written only by pause(). This branch resumes the player without calling
        // setTimeout and reports onStart.
        if (mCurrentState == 6) {
            mediaPlayer.start();
            mCurrentState = 5;
            mTargetState = 5;

            for (PlayerEvent l : eventListeners) {
                l.onStart();
            }

        } else if (mCurrentState == 2 || mCurrentState == 7) {
            // Code 2 means fresh video info and code 7 a released player, and both start the
            // player anew. A playTimeout of 0 or less skips setTimeout; otherwise keys 1 and 5
            // both get the same value, 20 by default.
            if (playTimeout > 0) {
                Map<Integer, Integer> timeouts = new HashMap<Integer, Integer>();
                timeouts.put(1, playTimeout);
                timeouts.put(5, playTimeout);
                mediaPlayer.setTimeout(timeouts);
            }
            mediaPlayer.start();
            mCurrentState = 4;
            mTargetState = 4;

            // The state moves on to 5 only when the player reports onRealVideoStart.
            onPreparing();
        } else {
            // Codes 0, 1, 3, 4 and 5 land here. While a request is pending, handleVideoInfo starts
            // playback by itself, and after a failure a new playVideo is needed.
            Logger2.e(PlayerConstants.TAG_PLAYER, "start in wrong state, mCurrentState=" + mCurrentState + " mTargetState=" + mTargetState);
        }
    }

    @Override
    public void pause() {
        // During preparation (code 4), pause releases the player instead of pausing it. The state
        // becomes 7, and the next start() opens the video through the 2/7 branch.
        if (mCurrentState == 4) {
            release();
        } else if (mCurrentState == 7) {
            // Already released. The next start() starts over.
        } else {
            // Reached for codes 0, 1, 2, 3, 5 and 6. With code 1, the 6 left in mTargetState keeps
            // handleVideoInfo from starting when the reply arrives.
            mediaPlayer.pause();
            mCurrentState = 6;
            mTargetState = 6;

            for (PlayerEvent l : eventListeners) {
                l.onPause();
            }
        }
    }

    @Override
    public void release() {
        // Does not cancel playRequest, so a pending reply still reaches handleVideoInfo, which
        // sees mTargetState 7 and does not start.
        mediaPlayer.release();

        mCurrentState = 7;
        mTargetState = 7;

        for (PlayerEvent l : eventListeners) {
            l.onRelease();
        }
    }

    @Override
    public void seekTo(int msec) {
        // Listeners hear onSeekTo as soon as the seek is issued; onSeekComplete comes later from
        // the player.
        mediaPlayer.seekTo(msec);

        for (PlayerEvent l : eventListeners) {
            l.onSeekTo();
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public VideoUrlInfo getVideoInfo() {
        return currentVideoInfo;
    }

    @Override
    public PlayVideoInfo getPlayVideoInfo() {
        // This returns null until the first non-direct playVideo, and again after a direct one.
        return playRequest != null ? playRequest.getVideoInfo() : null;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void quit() {
        // Only notifies listeners; the player is neither paused nor released here.
        for (PlayerEvent l : eventListeners) {
            l.onQuit();
        }

    }

    @Override
    public void onCountUpdate(int sec) {
        for (PlayerEvent l : eventListeners) {
            l.onCountUpdate(sec);
        }
    }

    @Override
    public boolean onStartPlayAD(int total) {
        for (PlayerEvent l : eventListeners) {
            l.onStartPlayAD(total);
        }

        // Returns false whatever the listeners do; the other ad callbacks do the same.
        return false;
    }

    @Override
    public boolean onEndPlayAD(int remain) {
        for (PlayerEvent l : eventListeners) {
            l.onEndPlayAD(remain);
        }
        return false;
    }

    @Override
    public void onPercentUpdate(int percent) {
        for (PlayerEvent l : eventListeners) {
            l.onPercentUpdate(percent);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        for (PlayerEvent l : eventListeners) {
            l.onPrepared(mp);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (PlayerEvent l : eventListeners) {
            l.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releasing first means listeners see isReleased() as true and get onRelease before
        // onCompletion. onError and onTimeOut keep the same order.
        release();

        for (PlayerEvent l : eventListeners) {
            l.onCompletion(mp);
        }
    }

    @Override
    public void onVideoConnectDelay(int t) {
        for (PlayerEvent l : eventListeners) {
            l.onVideoConnectDelay(t);
        }
    }

    @Override
    public void onAdConnectDelay(int t) {
        for (PlayerEvent l : eventListeners) {
            l.onAdConnectDelay(t);
        }
    }

    @Override
    public void onCurrentPositionUpdate(int currentPosition, int duration) {

        for (PlayerEvent l : eventListeners) {
            l.onCurrentPositionUpdate(currentPosition, duration);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();

        // The AccManager retry counter grows by one per error, but only while AccManager is
        // enabled.
        if (AccManager.getInstance().isEnabled()) {
            AccManager.getInstance().mRetryTimes++;
        }

        for (PlayerEvent l : eventListeners) {
            l.onError(mp, what, extra);
        }

        // Returning true follows the android.media.MediaPlayer.OnErrorListener convention that the
        // error was handled.
        return true;
    }

    @Override
    public void onInterceptError(MediaPlayer mp, int what, int extra) {
    }

    @Override
    public boolean isADShowing() {
        return false;
    }

    @Override
    public void onVideo302Delay(int t) {
        for (PlayerEvent l : eventListeners) {
            l.onVideo302Delay(t);
        }
    }

    @Override
    public void onAd302Delay(int t) {
        for (PlayerEvent l : eventListeners) {
            l.onAd302Delay(t);
        }
    }

    @Override
    public void onStartLoading() {
        // Pauses the player directly without changing mCurrentState or notifying onPause.
        // onEndLoading restarts the player under the same check on currentVideoInfo.
        if (LoginUtil.shouldPauseOnLoading(currentVideoInfo)) {
            mediaPlayer.pause();
        }

        for (PlayerEvent l : eventListeners) {
            l.onStartLoading();
        }
    }

    @Override
    public void onEndLoading(Object t) {
        if (LoginUtil.shouldPauseOnLoading(currentVideoInfo)) {
            mediaPlayer.start();
        }

        for (PlayerEvent l : eventListeners) {
            l.onEndLoading(t);
        }
    }

    @Override
    public void addPlayerOverlay(PlayerOverlay playerOverlay) {
        // An overlay added here goes into the view and also receives player events, after the view
        // and earlier listeners.
        playerView.addView(playerOverlay);
        eventListeners.add(playerOverlay);
    }

    @Override
    public void changeVideoSize(int width, int height) {
        mediaPlayer.changeVideoSize(width, height);
    }

    @Override
    public void goFullScreen() {
    }

    @Override
    public void enableVoice(int enable) {
        mediaPlayer.enableVoice(enable);
    }

    @Override
    public int getVoiceStatus() {
        return mediaPlayer.getVoiceStatus();
    }

    @Override
    public boolean onStartPlayMidAD(int total) {
        for (PlayerEvent l : eventListeners) {
            l.onStartPlayMidAD(total);
        }
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int remain) {
        for (PlayerEvent l : eventListeners) {
            l.onEndPlayMidAD(remain);
        }
        return false;
    }

    @Override
    public void onLoadingMidADStart() {
        for (PlayerEvent l : eventListeners) {
            l.onLoadingMidADStart();
        }
    }

    @Override
    public void onSpeedUpdate(int speed) {
        for (PlayerEvent l : eventListeners) {
            l.onSpeedUpdate(speed);
        }
    }

    @Override
    public void onNetWorkIncome(int kb) {
        for (PlayerEvent l : eventListeners) {
            l.onNetWorkIncome(kb);
        }
    }

    @Override
    public void onNetWorkSpeed(Object kb) {
        for (PlayerEvent l : eventListeners) {
            l.onNetWorkSpeed(kb);
        }
    }

    @Override
    public void onQualityChangeSuccess() {
        for (PlayerEvent l : eventListeners) {
            l.onQualityChangeSuccess();
        }
    }

    @Override
    public void onQualitySmoothChangeFail() {
        for (PlayerEvent l : eventListeners) {
            l.onQualitySmoothChangeFail();
        }
    }

    @Override
    public void onRealVideoStart() {
        // This is the step from 4 to 5 when playback starts from scratch. It reads
        // currentVideoInfo, which handleVideoInfo sets before start() can reach the player.
        mCurrentState = 5;
        mTargetState = 5;
        // Panorama videos use mode 101 with their VR type; other videos use mode 1 with 0.
        if (currentVideoInfo.isPanorama()) {
            // 全景视频
            mediaPlayer.switchPlayerMode(101, currentVideoInfo.getVRType());
        } else {
            // 非全景视频
            mediaPlayer.switchPlayerMode(1, 0);
        }
        // The player's duration is copied into the video info once the real video starts.
        currentVideoInfo.setDurationMills(mediaPlayer.getDuration());

        for (PlayerEvent l : eventListeners) {
            l.onRealVideoStart();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        for (PlayerEvent l : eventListeners) {
            l.onSeekComplete(mp);
        }
    }

    @Override
    public void onDropVideoFrames(int frame) {
        for (PlayerEvent l : eventListeners) {
            l.onDropVideoFrames(frame);
        }
    }

    @Override
    public void addPlayerOverlay(View view) {
        // Unlike the PlayerOverlay overload, a plain View is only added to the view and receives
        // no player events.
        playerView.addView(view);
    }

    @Override
    public void onTimeOut() {
        // Same release-then-notify order as onCompletion.
        release();
        for (PlayerEvent l : eventListeners) {
            l.onTimeOut();
        }
    }

    @Override
    public void setRequestTimeout(int timeout) {
        // Read when a new UpsRequest is built, so it only affects requests started afterwards.
        requestTimeout = timeout;
    }

    @Override
    public void onPreparing() {
        for (PlayerEvent l : eventListeners) {
            l.onPreparing();
        }
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra, int errorCode, Object obj) {

    }

    @Override
    public void onNotifyChangeVideoQuality() {
        for (PlayerEvent l : eventListeners) {
            l.onNotifyChangeVideoQuality();
        }
    }

    @Override
    public void onVideoIndexUpdate(int a, int b) {
        for (PlayerEvent l : eventListeners) {
            l.onVideoIndexUpdate(a, b);
        }
    }

    @Override
    public void onVideoCurrentIndexUpdate(int index) {

    }

    @Override
    public void OnUplayerPrepared() {
        for (PlayerEvent l : eventListeners) {
            l.OnUplayerPrepared();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (PlayerEvent l : eventListeners) {
            l.onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public void setPlayTimeout(int timeout) {
        // Read only on start()'s 2/7 branch; a resume from pause does not call setTimeout.
        playTimeout = timeout;
    }

    @Override
    public void OnHwDecodeError() {
        for (PlayerEvent l : eventListeners) {
            l.OnHwDecodeError();
        }

    }

    @Override
    public void addPlayEventObserver(PlayerEvent playerEvent) {
        // Shares the list with overlays and has no duplicate check.
        eventListeners.add(playerEvent);
    }

    @Override
    public void onHwPlayError() {
        for (PlayerEvent l : eventListeners) {
            l.onHwPlayError();
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mediaPlayer.getSurFaceTexture();
    }

    @Override
    public void setRotationMatrix(int pathMode, float[] rotationMatrix) {
        mediaPlayer.setRotationMatrix(pathMode, rotationMatrix);
    }

    @Override
    public void onPlayHeartSixtyInterval() {
        for (PlayerEvent l : eventListeners) {
            l.onPlayHeartSixtyInterval();
        }
    }

    @Override
    public void onPlayHeartTwentyInterval() {
        for (PlayerEvent l : eventListeners) {
            l.onPlayHeartTwentyInterval();
        }

    }

    /**
     * playVideo and handleVideoInfo notify listeners directly rather than through these forwarding
     * methods.
     */
    @Override
    public void onNewRequest(PlayVideoInfo playVideoInfo) {
        for (PlayerEvent l : eventListeners) {
            l.onNewRequest(playVideoInfo);
        }
    }

    @Override
    public void onGetVideoInfoSuccess(VideoUrlInfo videoUrlInfo) {
        for (PlayerEvent l : eventListeners) {
            l.onGetVideoInfoSuccess(videoUrlInfo);
        }
    }

    @Override
    public void onGetVideoInfoFailed(VideoInfoError videoInfoError) {
        for (PlayerEvent l : eventListeners) {
            l.onGetVideoInfoFailed(videoInfoError);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onSeekTo() {

    }

    @Override
    public void onQuit() {

    }

    /**
     * This Object overload is empty; loading starts go through the no-argument onStartLoading.
     */
    @Override
    public void onStartLoading(Object t) {

    }
}
