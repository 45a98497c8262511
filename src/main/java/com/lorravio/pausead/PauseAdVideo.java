/*
 * Shows a paused-player video ad. The layout is inflated hidden into the given container, and
 * start() downloads the creative into the pause-ad cache directory. Only a finished download makes
 * the view visible, which lets the SurfaceView create its surface. The surfaceCreated callback
 * then hands the holder and the cached file path to the shared media delegate for playback.
 * Preparation marks the ad as showing and reports it, completion swaps the sound button for a
 * replay button, and release reports the end and frees the delegate's pause-ad player. On download
 * failure or surface loss, the owning plugin is called back to dismiss the ad.
 */
package com.lorravio.pausead;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.inner.ILoaderListener;
import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.api.IPlayerAdControl;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.track.DisposeStatsUtils;
import com.youku.pad.R;
import com.youku.util.AppHolder;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.DspNameBinder;
import com.youku.lorravio.base.util.FileUtils2;

public class PauseAdVideo extends AbstractPauseAd implements SurfaceHolder.Callback {
    private static final String TAG = "PauseAdVideo";
    /**
     * Cache file of the downloaded creative, set by downloadVideo before the request is queued and
     * read by playVideo on every play or replay; it stays null when RS is empty.
     */
    private String mVideoPath;

    private SurfaceHolder mSurfaceHolder;
    private ImageView mSoundSwitcher;
    private LinearLayout mReplayView;
    /**
     * Kept across replays because onPrepared reapplies it to each new playback, while switchSound
     * flips it.
     */
    private boolean mEnableSound = true;// 默认开启声音
    private SurfaceView mSurfaceView;

    public PauseAdVideo(Context context, IMediaPlayerDListener mediaPlayerDelegate, IPlayerAdControl
            playerAdRequest, ViewGroup pauseAdContainer, VideoAdvInfo videoAdvInfo, AdvInfo advInfo,
            PluginFullScreenPauseAD pluginPauseAd) {
        super(context, mediaPlayerDelegate, playerAdRequest, videoAdvInfo, advInfo, pluginPauseAd);
        init(pauseAdContainer);
    }

    @Override
    public void start() {
        downloadVideo();
    }

    @Override
    public void release() {
        AdLog.debug(TAG, "release");
        // The end-of-show report goes out only if onPrepared set mIsShowing, and clearing the flag
        // keeps a repeated release from reporting twice.
        if (mIsShowing) {
            DisposeStatsUtils.disposeSue(mContext, mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
            mIsShowing = false;
        }
        // Pause-ad sound is turned off and the delegate's pause-ad player freed whether or not
        // playback ever started.
        mMediaPlayerDelegate.enablePauseAdVoice(false);
        mMediaPlayerDelegate.releasePauseAdVidoe();
    }

    private void init(ViewGroup pauseAdContainer) {
        mAdView = LayoutInflater.from(mContext).inflate(R.layout.lorravio_yp_player_ad_pause_youku_video,
                pauseAdContainer);

        //使用Surfaceview处理播放画面
        mSurfaceView = (SurfaceView) mAdView.findViewById(R.id.lorravio_pause_ad_video_play);
        // Puts this surface above other media surfaces in the window, such as the paused main
        // video, while it stays below the window's own views, so the buttons over it still draw.
        mSurfaceView.setZOrderMediaOverlay(true);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registering here makes surface creation the trigger for playback; nothing plays until
        // the surface exists.
        mSurfaceHolder.addCallback(this);

        mSoundSwitcher = (ImageView) mAdView.findViewById(R.id.btn_close_sound);
        mSoundSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchSound();
            }
        });

        mReplayView = (LinearLayout) mAdView.findViewById(R.id.lorravio_pause_ad_replay);
        mReplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay restarts the same cached file on the same holder and goes through
                // onPrepared again, so the show is reported again and the sound setting is
                // reapplied.
                playVideo();
            }
        });

        FrameLayout framePauseVideoContainer = (FrameLayout) mAdView.findViewById(R.id.lorravio_pause_ad_video);
        framePauseVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdLog.debug(TAG, "" + mAdvInfo.CU);
                onAdClicked();
            }
        });

        ImageView closePauseIconImageView = (ImageView) mAdView.findViewById(R.id.btn_close_pausead);
        closePauseIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close report is sent before closeAd, while the tracking info from
                // mPlayerAdControl is still read for this ad.
                DisposeStatsUtils.disposeCloseImp(mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
                closeAd();
            }
        });

        TextView mDSPTextView = (TextView) mAdView.findViewById(R.id.lorravio_pause_ad_dsp);
        DspNameBinder.bindDspName(mDSPTextView, mAdvInfo);

        // Hidden until the download completes, so the surface cannot be created, and playback
        // cannot begin, before the file exists.
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AdLog.debug(TAG, "surfaceCreated");
        playVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AdLog.debug(TAG, "surfaceDestroyed");
        // Losing the surface while the video is showing tears down the whole pause ad through the
        // plugin; before onPrepared nothing happens here.
        if (mIsShowing) {
            mPluginPauseAd.dismissAd();
        }
    }

    private void downloadVideo() {
        // With an empty RS nothing is requested, the view stays hidden and no listener fires, so
        // the ad stays invisible until the plugin dismisses it.
        if (!TextUtils.isEmpty(mAdvInfo.RS)) {
            // The md5 of RS names the file, so the same RS always maps to the same cache file, and
            // mVideoPath matches the name passed to setName below.
            String fileName = YoukuUtil.md5(mAdvInfo.RS);
            mVideoPath = FileUtils2.joinPath(FileUtils2.getPauseAdCacheDirPath(), fileName);
            AdLog.debug(TAG, "downloadVideo " + mAdvInfo.RS);
            DLFactory.getInstance().init(AppHolder.getApplication());
            Request request = new Request.Build().setUrl(mAdvInfo.RS).
                    setCachePath(FileUtils2.getPauseAdCacheDirPath()).setName(fileName).
                    setListener(new ILoaderListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(long cur, long total) {
                        }

                        @Override
                        public void onCompleted(boolean isCache, long takeTime) {
                            AdLog.debug(TAG, "download success.");
                            // post runs the change on the UI thread that owns mAdView; becoming
                            // visible is what leads to surfaceCreated and playback.
                            mAdView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdView.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode, String errorInfo) {
                            AdLog.debug(TAG, "download error. " + errorCode);
                            // The loss is reported with the downloader's error code and the fixed
                            // code "1107" before dismissAd releases this ad through the plugin.
                            recordLossUt(errorCode, "1107");
                            mPluginPauseAd.dismissAd();
                        }

                        @Override
                        public void onPaused(boolean isPauseSwitch) {
                        }

                        @Override
                        public void onCanceled() {
                        }
                    }).build();
            DLFactory.getInstance().getRequestQueue().add(request);
        }
    }

    private void playVideo() {
        AdLog.debug(TAG, "playVideo");
        // Playback is asynchronous: the delegate calls onPrepared once the file is ready and
        // onCompletion when it ends.
        mMediaPlayerDelegate.playPauseAdVideo(mSurfaceHolder, mVideoPath, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Showing starts at preparation, not at download, so release reports an end only
                // for ads that actually played.
                mIsShowing = true;
                DisposeStatsUtils.disposeSus(mContext, mAdvInfo, mPlayerAdControl.getVideoUrlInfo().trackInfo);
                mMediaPlayerDelegate.enablePauseAdVoice(mEnableSound);
                switchPlayState(true);
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                switchPlayState(false);
            }
        });
    }

    private void switchPlayState(boolean isPlaying) {
        // While playing, the sound button is visible and replay hidden; after completion it is the
        // reverse.
        mReplayView.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        mSoundSwitcher.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    private void switchSound() {
        // Taps count only while the delegate reports pause-ad playback. Example: sound on, tap
        // during playback sets mEnableSound to false, shows the close-sound icon and mutes the
        // delegate.
        if (mMediaPlayerDelegate.isPauseAdVideoPlaying()) {
            if (mEnableSound) {
                mEnableSound = false;
                mSoundSwitcher.setImageResource(R.drawable.lorravio_yu_video_ad_close_sound);
            } else {
                mEnableSound = true;
                mSoundSwitcher.setImageResource(R.drawable.lorravio_yu_video_ad_open_sound);
            }
            mMediaPlayerDelegate.enablePauseAdVoice(mEnableSound);
        }
    }

}
