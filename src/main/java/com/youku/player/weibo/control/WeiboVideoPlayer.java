/*
 * Plays one URL through a single BaseMediaPlayer shown in the host player view. playUrl wraps the
 * URL in a one-segment VideoUrlInfo, and startPlay hands that info and a timeout table to the
 * player. The callbacks registered in bindPlayerListeners update shared flags (isLoading,
 * isSeeking, completed, isRealVideoStart), feed the tracker and forward events to the plugin
 * manager. Buffering pauses and resumes playback through a two-flag ToggleState that also records
 * user pauses. Flags on the video info pair each view-start report with one view-end report.
 */
package com.youku.player.weibo.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draralor.utils.DeviceUtil2;
import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.analytics.core.DeviceParams;
import com.youku.player.BaseMediaPlayer;
import com.youku.player.ad.AdRequest;
import com.youku.player.config.PlayerConfig;
import com.youku.player.config.ToggleState;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.goplay.ItemSeg;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.http.adv.RequestFactory;
import com.youku.player.http.api.IBaseYoukuRequest;
import com.youku.player.http.api.IHttpCallback;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.PluginManager2;
import com.youku.player.util.AdUtil;
import com.youku.player.util.LoginUtil;
import com.youku.player.util.ScreenUtil;
import com.youku.player.util.SessionInfo;
import com.youku.player.util.UrlUtils;
import com.youku.player.weibo.api.IWeiboPlay;
import com.youku.player.weibo.track.WeiboTrack;
import com.youku.player.weibo.view.YoukuWeiboPlayerView;
import com.youku.uplayer.OnBufferPercentUpdateListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnHwDecodeErrorListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnTimeoutListener;
import com.youku.uplayer.OnUplayerPreparedListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeiboVideoPlayer implements IWeiboPlay {

    private Activity mActivity;
    private PluginManager2 pluginManager;
    private SurfaceView surfaceView;
    private YoukuWeiboPlayerView mPlayerView;
    private BaseMediaPlayer mediaPlayer;
    /**
     * Maps a timeout type to its value. configureTimeout fills it once with four entries, and
     * every later start passes the same map to the player again.
     */
    private Map<Integer, Integer> mPlayerTimeout = new ConcurrentHashMap<Integer, Integer>();
    private VideoUrlInfo videoInfo;
    private WeiboTrack weiboTrack;
    /**
     * Set by completion and by errors, and cleared by playUrl and startPlay. While it is true,
     * position callbacks are ignored.
     */
    private boolean completed = false;
    public boolean isErrorState;
    /**
     * Set by seekTo and cleared on seek complete, completion, error, timeout and release. While it
     * is true, position callbacks do not overwrite the stored progress.
     */
    public boolean isSeeking = false;
    private SurfaceHolder surfaceHolder;
    // 是否真的开始播放
    private boolean isRealVideoStart = false;
    /**
     * Set from playUrl until the real start, and again during buffering or seeking. isPlaying
     * reports true while it is set, so a loading video counts as playing.
     */
    public boolean isLoading = false;
    /**
     * Set only by release and cleared only by startPlay. releasePlayer and onComplete release the
     * player without touching it.
     */
    private boolean isReleased = false;
    /**
     * Flag one marks a pause caused by buffering and flag two marks a pause by the user.
     * resumeAfterLoading restarts only while flag two is clear. playUrl creates it lazily and
     * release sets it back to null.
     */
    private ToggleState playTimer;
    private int history = 0;
    /**
     * Holds the URL as passed to playUrl, before the file-id parameter is appended; rePlay plays
     * from this value.
     */
    private String mUrl;
    /**
     * Extra string passed along with each end-of-view report.
     */
    private String log_ext;

    /**
     * Order matters: bindPlayerListeners dereferences both mediaPlayer and videoInfo, so
     * initVideoInfo and initPlayer must run before it.
     */
    public WeiboVideoPlayer(FragmentActivity mActivity, YoukuWeiboPlayerView mPlayerView) {
        this.mActivity = mActivity;
        pluginManager = new PluginManager2(mActivity);
        this.mPlayerView = mPlayerView;
        weiboTrack = new WeiboTrack();
        initVideoInfo();
        initPlayer();
        bindPlayerListeners();
    }

    private void initVideoInfo() {
        videoInfo = new VideoUrlInfo();
        history = 0;
    }

    public void setHistory(int h) {
        history = h;
    }
    /**
     * A null or empty URL returns at once and changes no state. creationTime becomes the segment's
     * second argument and sign its third, whatever the names suggest.
     */
    public void playUrl(String url, final long creationTime, String sign) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // Clears the start, end-report and completion flags so this URL is tracked as a new play.
        isRealVideoStart = false;
        videoInfo.isSendVVEnd = false;
        completed = false;
        mUrl = url;
        // Posted to the UI thread, so the plugin may be told after the rest of this method has
        // already run.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pluginManager.onVideoInfoGetting();
            }
        });
        // For example, with vid "abc" a URL ending in "?a=1" becomes "?a=1&ykfile_id=wb_abc". A
        // URL that already carries the parameter is left unchanged.
        if(!url.contains("&ykfile_id")){
        	url += "&ykfile_id=wb_"+videoInfo.getVid();
        }
        addSegment(url, creationTime, sign);

        isLoading = true;
        // When the existing player is already paused or playing, isLoading is left false.
        if (mediaPlayer != null && (mediaPlayer.isPause() || mediaPlayer.isStatePlay())) {
            isLoading = false;
        }

        weiboTrack.trackPlayRequest(mActivity, videoInfo.getVid(), "net", Boolean.valueOf(LoginUtil.isLogin()));
        if (playTimer == null) {
            playTimer = new ToggleState();
        }
        // Clears any earlier user pause so that the end of buffering can resume playback.
        playTimer.clearFlagTwo();
        startPlay();
    }

    /**
     * Builds one ItemSeg numbered "1", with the URL as its fourth argument, adds it as a
     * one-element list, and marks the info with setFromWeibo(true). It does nothing when videoInfo
     * is null.
     */
    private void addSegment(String accesskey, long seconds, String ip) {
        if (videoInfo != null) {
            List<ItemSeg> segs = new ArrayList<ItemSeg>();
            ItemSeg seg = new ItemSeg(String.valueOf(1), seconds, ip, accesskey);
            segs.add(seg);
            videoInfo.addSegments(segs, 1, false);
            videoInfo.setFromWeibo(true);
        }
    }

    /**
     * Full teardown. It resets the loading and seeking state, drops the toggle and detaches the
     * player from the surface before releasing it. Compare releasePlayer, which only releases.
     */
    public void release() {
        isReleased = true;
        isLoading = false;
        isSeeking = false;
        if (weiboTrack != null) {
            weiboTrack.resetSeekState();
        }
        playTimer = null;
        try {
            // Any exception from removing the callback is swallowed, so the player is still
            // released.
            if (surfaceHolder != null && mediaPlayer != null) {
                surfaceHolder.removeCallback(mediaPlayer);
            }
        } catch (Exception e) {
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Releases only the player and leaves the flags and the surface callback as they are. rePlay
     * and the error callback use it.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Does nothing when there is no player. It is the common path for the first play, for play()
     * and for resuming after buffering. Each call rebinds the current videoInfo and applies the
     * timeouts again before start.
     */
    private void startPlay() {
        if (mediaPlayer != null) {
            isReleased = false;
            completed = false;
            mediaPlayer.videoInfo = videoInfo;
            configureTimeout();
            mediaPlayer.start();
        }
    }

    public PluginManager2 getPluginManager() {
        return pluginManager;
    }


    @Override
    public void onComplete() {
        // completed is set before the release so that position callbacks arriving afterwards are
        // dropped.
        completed = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        weiboTrack.setCompleted(true);
        sendVVEnd();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pluginManager.onCompletionListener();
            }
        });
    }

    /**
     * Needs videoInfo to hold a URL. Otherwise plugins get onError(1, 1).
     */
    @Override
    public void rePlay() {
        if (videoInfo != null && videoInfo.getUrl() != null) {
            releasePlayer();
            String vid = videoInfo.getVid();
            // Only the vid survives clear(); the segment is then rebuilt from the saved mUrl with
            // fixed arguments.
            videoInfo.clear();
            videoInfo.setVid(vid);
            playUrl(mUrl, 10000L, "");
        } else {
            if (pluginManager != null) {
                pluginManager.onError(1, 1);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // True right after playUrl, even before the player itself reports playing, because
        // isLoading is set.
        return isLoading || (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    /**
     * Does nothing without a player. Otherwise it marks loading and seeking until the
     * seek-complete callback clears isSeeking.
     */
    @Override
    public void seekTo(int msec) {
        String log = "seekTo() : " + msec;

        if (mediaPlayer != null) {
            isLoading = true;
            mediaPlayer.seekTo(msec);
            isSeeking = true;
            // Only targets above 1000 ms are stored. For example, seekTo(800) leaves the progress
            // unchanged, while seekTo(5000) stores 5000.
            if (videoInfo != null && msec > 1000) {
                videoInfo.setProgress(msec);
            }
            if (weiboTrack != null) {
                weiboTrack.onSeek();
            }
        }
    }

    @Override
    public boolean isReleased() {
        return isReleased;
    }

    public void setLoading(boolean b) {
        isLoading = b;
    }

    @Override
    public void play() {
        weiboTrack.onPlay(mActivity);
        if (playTimer != null) {
            playTimer.clearFlagTwo();
        }
        startPlay();
    }

    @Override
    public void pause() {
        isLoading = false;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (playTimer != null) {
            playTimer.setFlagTwo();
        }
        weiboTrack.pause();
    }

    /**
     * Pauses the player and marks the pause as buffering-caused. It is skipped when either the
     * player or the video info is null.
     */
    private void pauseForLoading() {
        if (mediaPlayer != null && videoInfo != null) {
            mediaPlayer.pause();
            if (playTimer != null) {
                playTimer.setFlagOne();
            }
        }
    }

    /**
     * Clears the buffering flag. If the user paused meanwhile, it returns without starting. With
     * no toggle (before playUrl or after release), it always calls startPlay.
     */
    private void resumeAfterLoading() {
        if (playTimer != null) {
            playTimer.clearFlagOne();
            if (playTimer.isFlagTwo()) {
                return;
            }
        }
        startPlay();
    }

    @Override
    public VideoUrlInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public WeiboTrack getTrack() {
        return weiboTrack;
    }

    @Override
    public void changeVideoSize(int width, int height) {
        if (mediaPlayer != null)
            mediaPlayer.changeVideoSize(width, height);
    }

    @Override
    public boolean isComplete() {
        return completed;
    }

    @Override
    public boolean isRealVideoStart() {
        return isRealVideoStart;
    }

    /**
     * The four entries are inserted only while the map is empty, so later calls reuse them. The
     * keys and values go to setTimeout as they are.
     */
    private void configureTimeout() {
        if (mediaPlayer != null) {
            if (mPlayerTimeout.isEmpty()) {
                // 超时类型 -> 超时值
                mPlayerTimeout.put(5, 15);
                mPlayerTimeout.put(2, 15);
                mPlayerTimeout.put(6, 1);
                mPlayerTimeout.put(7, 1);
            }
            mediaPlayer.setTimeout(mPlayerTimeout);
        }
    }


    /**
     * Marks the load as failed before the end report so the report carries that state. Any
     * exception is swallowed so the error and timeout callbacks still finish.
     */
    private void onLoadingFailError() {
        try {
            weiboTrack.setLoadFailed(true);
            sendVVEnd();
        } catch (Exception e) {
        }
    }

    public void setLogExt(String ext) {
        log_ext = ext;
    }

    /**
     * Expects a non-null videoInfo. It reports only with a non-empty vid and while IsSendVV is
     * false, then sets IsSendVV so the report goes out once per start. Clearing isSendVVEnd first
     * lets the matching end report be sent.
     */
    public void sendVV() {
        if (!TextUtils.isEmpty(videoInfo.getVid()) && !videoInfo.IsSendVV) {
            videoInfo.isSendVVEnd = false;
            weiboTrack.trackVV(mActivity, videoInfo, mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                    PlayerConfig.getInstance().getVersionCode(), PlayerConfig.getInstance().cacheLevel, PlayerConfig.getInstance().bufferLevel);
            videoInfo.IsSendVV = true;
        }
    }

    /**
     * Sends nothing when the vid is empty; isSendVVEnd then stays false, so a later call can still
     * report.
     */
    public void sendVVEnd() {
        if (videoInfo != null && !videoInfo.isSendVVEnd) {
            String log = "onVVEnd videoInfo:" + videoInfo.getVid();

            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getVid())) {
                try {
                    // The flag is set before the tracker call, so a throwing tracker does not
                    // cause the report to be sent again. Resetting IsSendVV afterwards lets the
                    // next real start report again.
                    videoInfo.isSendVVEnd = true;
                    weiboTrack.trackVVEnd(mActivity, videoInfo, mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, PlayerConfig
                            .getInstance().getVersionCode(), log_ext);
                    videoInfo.IsSendVV = false;
                    videoInfo.isFirstLoaded = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers every player callback once, for the life of this object. Most plugin calls are
     * posted to the UI thread; the error and timeout callbacks notify plugins directly on the
     * thread that delivers them.
     */
    private void bindPlayerListeners() {
        // 获取缓冲百分比回调接口
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, final int percent) {
                if (pluginManager != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pluginManager.onBufferingUpdateListener(percent);
                        }
                    });
                }
            }
        });

        // 播完回调
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // onComplete runs first, then the remaining playback flags are cleared.
                onComplete();
                isLoading = false;
                isSeeking = false;
                isRealVideoStart = false;
                if (weiboTrack != null) {
                    weiboTrack.resetSeekState();
                }
            }
        });

        // 视频异常回调
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, final int what, final int extra) {
                // Resets all playback flags and marks the play completed, so later position
                // callbacks are ignored. It returns true.
                isErrorState = false;
                isSeeking = false;
                if (weiboTrack != null) {
                    weiboTrack.resetSeekState();
                }
                isLoading = false;
                isRealVideoStart = false;
                completed = true;
                if (pluginManager != null) {
                    pluginManager.onError(what, extra);
                }
                releasePlayer();
                // reportError runs before onLoadingFailError because sendVVEnd resets IsSendVV,
                // and reportError only reports while IsSendVV is false. In the other order, a play
                // whose start was already reported would also get an error report.
                reportError(what);
                onLoadingFailError();
                return true;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        mediaPlayer.setOnUplayerPreparedListener(new OnUplayerPreparedListener() {

            @Override
            public void OnUplayerPrepared() {
            }
        });

        mediaPlayer.setOnInfoListener(new OnInfoListener() {

            @Override
            public void onInfo(int what, int arg1, int arg2, Object extra, long infoTime) {
                // Only what == 1102 leads to a plugin call; every other code is ignored.
                switch (what) {
                    case 1102:
                        if (pluginManager != null)
                            pluginManager.onRenderFirstFrameDelay();
                        break;
                }
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Clearing isSeeking here lets position updates write the progress again.
                isErrorState = false;
                isSeeking = false;
                if (weiboTrack != null) {
                    weiboTrack.resetSeekState();
                }
            }
        });

        // video宽高变化回调
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
                // Size changes are dropped once the activity is finishing.
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (pluginManager != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pluginManager.onVideoSizeChanged(width, height);
                            }
                        });
                    }
                }
            }
        });

        // 播放超时回调
        mediaPlayer.setOnTimeOutListener(new OnTimeoutListener() {
            @Override
            public void onTimeOut() {
                isErrorState = false;
                isSeeking = false;
                if (weiboTrack != null) {
                    weiboTrack.resetSeekState();
                }
                isLoading = false;
                isRealVideoStart = false;
                weiboTrack.pause();
                onLoadingFailError();
                if (pluginManager != null) {
                    pluginManager.onTimeout();
                }
            }

            @Override
            public void onNotifyChangeVideoQuality() {
            }
        });

        // 播放位置进度更新回调接口
        mediaPlayer.setOnCurrentPositionUpdateListener(new OnCurrentPositionUpdateListener() {
            @Override
            public void onCurrentPositionUpdate(final int currentPosition, int duration) {
                // Updates are dropped after completion and during a seek, so a stale position
                // cannot overwrite the target stored by seekTo. The progress is written on the
                // callback thread, and the plugin update is posted to the UI thread with its
                // exceptions logged.
                if (!completed) {
                    if (!isSeeking) {
                        videoInfo.setProgress(currentPosition);
                        weiboTrack.onCurrentPositionChange(currentPosition);
                        if (pluginManager != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pluginManager.onCurrentPositionChange(currentPosition);
                                    } catch (Exception e) {
                                        Logger2.e("WeiboPlay", Log.getStackTraceString(e));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        // Decided once, at bind time, against the video info that exists at construction.
        if (LoginUtil.isNetworkMonitored(videoInfo)) {
            // 获取网速回调接口
            mediaPlayer.setOnNetworkSpeedListener(new OnNetworkSpeedListener() {
                @Override
                public void onSpeedUpdate(int networkSpeed) {
                }
            });

            // 获取每分钟网速回调接口
            mediaPlayer.setOnNetworkSpeedPerMinute(new OnNetworkSpeedPerMinute() {
                @Override
                public void onSpeedUpdate(int perMinSpeed) {
                }

                @Override
                public void onNetWorkIncome(int kByteIncome) {
                }

                @Override
                public void onNetWorkSpeed(Object netSpeedInfo) {
                }
            });

            mediaPlayer.setOnBufferPercentUpdateListener(new OnBufferPercentUpdateListener() {
                @Override
                public void onPercentUpdate(int percent) {
                }
            });
        }

        // 真正开始播放回调接口
        mediaPlayer.setOnRealVideoStartListener(new OnRealVideoStartListener() {
            @Override
            public void onRealVideoStart() {
                // Ignored while the activity is finishing or there is no plugin manager;
                // isRealVideoStart then stays false and no view-start report is sent.
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (pluginManager != null) {
                        isLoading = false;
                        isRealVideoStart = true;
                        // Stores the duration before sendVV so the view-start report includes it.
                        videoInfo.setDurationMills(mediaPlayer.getDuration());
                        sendVV();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pluginManager.onVideoInfoGetted();
                                pluginManager.onRealVideoStart();
                                if (mPlayerView != null) {
                                    mPlayerView.setPlayerBlackGone();
                                }
                            }
                        });
                    }
                }
            }
        });

        mediaPlayer.setOnVideoCurrentIndexUpdateListener(new OnVideoCurrentIndexUpdateListener() {
            @Override
            public void onVideoCurrentIndexUpdate(int currentIndex) {
            }
        });

        // 开始/结束buffering
        mediaPlayer.setOnLoadingStatusListener(new OnLoadingStatusListener() {
            @Override
            public void onStartLoading() {
                // Marks loading and tells plugins, then pauses the player with the buffering flag
                // set.
                isLoading = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pluginManager.onLoading();
                    }
                });
                // pauseForLoading sets flag one, which onEndLoading later clears through
                // resumeAfterLoading.
                pauseForLoading();
            }

            @Override
            public void onEndLoading(Object info) {
                // Clears loading and tells plugins. Playback resumes only if the user did not
                // pause during buffering.
                isLoading = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pluginManager.onLoaded();
                    }
                });
                resumeAfterLoading();
            }
        });

        // 外层每20秒与60秒心跳发送回调
        mediaPlayer.setOnPlayHeartListener(new BaseMediaPlayer.OnPlayHeartListener() {
            @Override
            public void onPlayHeartTwentyInterval() {
            }

            @Override
            public void onPlayHeartSixtyInterval() {
            }
        });

        // 段播放时更新callback
        mediaPlayer.setOnVideoIndexUpdateListener(new OnVideoIndexUpdateListener() {
            @Override
            public void onVideoIndexUpdate(int currentIndex, int totalIndex) {
            }
        });

        // 硬解异常回调
        mediaPlayer.setOnHwDecodeErrorListener(new OnHwDecodeErrorListener() {

            @Override
            public void OnHwDecodeError() {
            }

            @Override
            public void onHwPlayError() {
            }
        });

        // 视频链接延时回调
        mediaPlayer.setOnConnectDelayListener(new OnConnectDelayListener() {
            @Override
            public void onVideoConnectDelay(int delay) {
                String log = "onVideoConnectDelay:" + delay;
            }

            @Override
            public void onAdConnectDelay(int delay) {
                String log = "onAdConnectDelay:" + delay;
            }
        });

        // 302线上CDN延时回调
        mediaPlayer.setOnHttp302DelayListener(new OnHttp302DelayListener() {
            @Override
            public void onVideo302Delay(int delay) {
                String log = "onVideo302Delay:" + delay;
            }

            @Override
            public void onAd302Delay(int delay) {
                String log = "" + delay;
            }
        });

        mediaPlayer.setOnQualityChangeListener(new OnQualityChangeListener() {
            @Override
            public void onQualityChangeSuccess() {
            }

            @Override
            public void onQualitySmoothChangeFail() {
            }
        });

        mediaPlayer.setOnDropVideoFramesListener(new OnDropVideoFramesListener() {
            @Override
            public void onDropVideoFrames(int dropSize) {
                String log = "onDropVideoFrames() dropSize:" + dropSize;
            }
        });
    }

    /**
     * Creates the player only once. Without a player view, no surface is attached.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new BaseMediaPlayer();
        }
        if (mPlayerView != null) {
            this.surfaceView = mPlayerView.getSurfaceView();
            surfaceHolder = surfaceView.getHolder();
            // Registers the player as a surface callback, so the player follows the surface
            // lifecycle. release later removes it.
            surfaceHolder.addCallback(mediaPlayer);
        }
    }

    /**
     * Builds and sends the ad request on a new worker thread. Only exceptions thrown while
     * creating or starting the thread are caught here.
     */
    public void loadAd() {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Prepares a Looper on the worker thread before the request is built.
                    Looper.prepare();
                    // Position 7 is passed as the ad position; buildAdUrl checks this value to
                    // choose which parts of the URL to add.
                    AdRequest adRequest = new AdRequest(videoInfo.getVid(), 7, false, false, null, null, videoInfo, 0, 0.0, false, false);
                    String adurl = buildAdUrl(adRequest, mActivity);
                    final IBaseYoukuRequest request = RequestFactory.createBaseRequest();
                    request.setCookie(AdUtil.getCookie());
                    request.setDefaultConverter();
                    request.setDefaultUserAgent();
                    // The response is parsed as VideoAdvInfo and handed to the callback.
                    request.request(adurl, VideoAdvInfo.class, new IHttpCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                        }

                        @Override
                        public void onFailed(VideoInfoError error) {
                        }
                    });
                }
            });
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 上报错误
     */
    private void reportError(int code) {
        if (videoInfo == null || videoInfo.IsSendVV)
            return;
        // Codes 1005, 1006, 1008, 1010 and 2004 are reported only for non-HLS, non-local plays.
        // Code 1 is reported only when network monitoring is off, and every other code is ignored.
        // Both branches send the same fixed code "-996".
        if ((code == 1006 || code == 1005 || code == 2004 || code == 1008 || code == 1010)
                && !videoInfo.isHLS && !"local".equals(videoInfo.playType)) {
            weiboTrack.trackError(mActivity.getApplicationContext(), videoInfo.getVid(), GoPlayConfig.GUID, videoInfo.playType,
                    "-996",
                    videoInfo.mSource, videoInfo.getCurrentQuality(), videoInfo.getProgress(),
                    mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, videoInfo);
        } else if (code == 1 && !LoginUtil.isNetworkMonitored(videoInfo)) {
            weiboTrack.trackError(mActivity.getApplicationContext(), videoInfo.getVid(), GoPlayConfig.GUID, videoInfo.playType,
                    "-996",
                    videoInfo.mSource, videoInfo.getCurrentQuality(), videoInfo.getProgress(),
                    mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, videoInfo);
        }
    }

    /**
     * A null request returns an empty string. Otherwise it builds one query string from the
     * request fields, device and screen data, session and network data. context must be an
     * Activity, because several ScreenUtil calls cast it.
     */
    public static String buildAdUrl(AdRequest adRequest, Context context) {
        if (adRequest == null) {
            return "";
        } else {
            String Tc2Vip = null;

            // Tc2Vip is non-null only for positions 7 and 8; for every other position it adds
            // nothing.
            if (adRequest.position == 7 || adRequest.position == 8) {
                switch (GoPlayConfig.getAppType(context)) {
                    case 0:
                        Tc2Vip = "";
                        break;
                    case 1:
                        Tc2Vip = "";
                        break;
                    default:
                        Tc2Vip = "";
                        break;
                }

            }
            // The density term is computed in int before it is joined to the string. For example,
            // 480 dpi gives 480 * 1000 / 160 = 3000. The paid part is added only when platformId
            // is 10002, extraFlag becomes "1" or "0", and adext is added only when it is
            // non-empty.
            return UrlUtils.YOUKU_AD_DOMAIN
                    + UrlUtils.buildRequestParams("GET", "")
                    + ""
                    + adRequest.vid
                    + "&site=1&position=" + adRequest.position
                    + "&is_fullscreen=" + (adRequest.isFullscreen ? 1 : 0)
                    + "&player_type=mdevice"

                    + "&sessionid=" + SessionInfo.sessionId

                    + "&device_type=" + (DeviceUtil2.isTablet(context) ? "" : "phone")

                    + "&device_brand=" + UrlUtils.getTextEncoder(Build.BRAND)

                    + "&net=" + Util.getNetworkType()
                    + "" + UrlUtils.getTextEncoder(Build.MODEL)
                    + ""
                    + ScreenUtil.getScreenWidth((Activity) context)
                    + ""
                    + ScreenUtil.getScreenHeight((Activity) context)
                    + ""
                    + ScreenUtil.getDensityDpi((Activity) context) * 1000
                    / 160
                    + ""
                    + UrlUtils.getTextEncoder(Build.VERSION.RELEASE)
                    + ""
                    + ScreenUtil.getAndroidId(context)
                    + ""
                    + (adRequest.position == 10 ? "" : "")
                    + (adRequest.position == 10 ? "" + DeviceParams.operator : "")
                    + (adRequest.position == 10 ? "" : "" + adRequest.extraParam)
                    + (adRequest.position != 8 && adRequest.position != 11 ? "" : "" + adRequest.vipParam)
                    + (adRequest.position == 8 ? "" + adRequest.vipExtraParam : "")
                    + (Tc2Vip == null ? "" : "" + Tc2Vip)
                    + "&playlistCode="
                    + adRequest.playlistCode
                    + "&" + "version=1.0"
                    + (GoPlayConfig.platformId == 10002 ? "&paid=" + adRequest.paid
                    + (adRequest.paid == 1 ? "" + adRequest.paidParam : "")
                    : "")
                    + ""
                    + (adRequest.extraFlag ? "1" : "0")

                    + "&" + UrlUtils.commonParams + ""
                    + ScreenUtil.getDisplayParams((Activity) context)

                    + (adRequest.position == 7 && !TextUtils.isEmpty(adRequest.preAdParam) ? "" + adRequest.preAdParam : "")
                    + (TextUtils.isEmpty(adRequest.playlistId) ? "" : "" + adRequest.playlistId)
                    + "&isvert=" + adRequest.isVertical
                    + "&aaid="
                    + ((adRequest.adExt != null && !adRequest.adExt.isEmpty()) ? ("&adext=" + adRequest.adExt) : "")
                    + ""
                    + UrlUtils.getTextEncoder(AdUtil.getDeviceParam())
                    + "&utdid=" + UrlUtils.getTextEncoder(UrlUtils.getUtdid())
                    + "&wintype=weibo";
        }
    }
}
