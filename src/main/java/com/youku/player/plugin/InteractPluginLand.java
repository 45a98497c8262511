/*
 * Drives the in-page landscape player overlay: it inflates its layout, wires the play/pause,
 * progress, full-screen, ad and index-panel controls, and reacts to the player callbacks that
 * reach it through PluginOverlay and MediaPlayerDelegate. Callbacks for info fetching, loading,
 * loaded, position, completion, timeout and error decide which layer is on screen: an info-loading
 * page, a fake-progress loading bar, the controls, a retry view or an end page. Flags such as
 * firstLoaded, error, infoFail, isRealVideoStart and count carry state from one callback to the
 * next. Several Handlers animate the loading bars and hide the controls 5 seconds after the last
 * interaction, and work started from player callbacks is posted with runOnUiThread before views
 * are touched.
 */
package com.youku.player.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.YKAnTracker.TrackerEvent;
import com.youku.network.DisposableHttpTask;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.download.IDownload;
import com.youku.player.Track;
import com.lorravio.base.model.ad.AdvInfo;
import com.youku.player.goplay.Profile;
import com.lorravio.base.model.ad.Stat;
import com.youku.player.goplay.TaskSendStatUrl;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.service.YoukuService;
import com.youku.ui.BaseActivity;
import com.youku.ui.activity.NewDetailActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.widget.Loading;

/**
 * 详情细页播放横屏器
 *
 */
public class InteractPluginLand extends PluginOverlay implements DetailMessage {

    /**
     * Spinner started in initPlayLayout and hidden by hidePlayLoading once video info arrives or
     * fails.
     */
    private Loading playLoading;

    /**
     * Message codes for hideHandler: HIDE_CONTROL hides the control bar, HIDE_TITLE the title,
     * HIDE_ALL both.
     */
    private final int HIDE_CONTROL = 1001;

    private final int HIDE_TITLE = 1002;

    private final int HIDE_ALL = 1003;

    /**
     * Kept as BaseActivity, but several paths cast it to NewDetailActivity, so this overlay must
     * be hosted by that activity.
     */
    private BaseActivity context;

    private RelativeLayout controlLayout;

    private RelativeLayout loadingInfoLayout;

    /**
     * Overlay that holds playNameTextView, playLoadingBar and loadingTips; showLoading makes it
     * visible and seekHandler hides it once the fake progress reaches 90.
     */
    private View seekLoadingContainerView;

    private TextView indexPlay, indexCom, indexFav, indexSch;

    /**
     * indexShowView is the pop-up index panel; the two blank areas beside it and the close button
     * all hide it.
     */
    private View indexBlankLeft, indexBlankRight, indexShowView;

    /**
     * Background view whose drawable is cleared once the video loads or a position update arrives,
     * and set to black in onPluginAdded after the real video has started.
     */
    View black;

    private SeekBar infoSeekBar, playLoadingBar;

    private TextView playTitleTextView, mCountUpdateTextView, playNameTextView;

    private TextView loadingTips;

    private ImageButton indexClose, full_screenButton, play_pauseButton, play_adButton;

    /**
     * Playback progress bar in milliseconds: its max is set to the duration on the first loaded
     * callback, and position callbacks set its progress.
     */
    SeekBar videoBar;

    /**
     * Shown only when auto play is off and the user has not yet pressed play; tapping it starts
     * playback.
     */
    private ImageView userPlayButton;

    /**
     * Drives the fake progress on playLoadingBar; created in the constructor before any layout
     * code runs.
     */
    private Handler seekHandler;

    /**
     * Fake loading progress, shared by seekHandler, showLoading and OnPreparedListener; it cycles
     * between 0 and about 97.
     */
    private int seekcount = 0;

    /**
     * Link below the ad; UpdateADContent binds its click to open the ad's click URL.
     */
    TextView ad_more;

    /**
     * Whole-player tap target; loadingInfoLayout and endPageView are added to and removed from it
     * at run time.
     */
    private FrameLayout mContainerLayout;

    /**
     * Ad overlay shown by showAD and updateCount and hidden by dismissAD.
     */
    private View onAdPlaying;

    private View containerView;

    private ImageView mSwitchPlayer;

    /**
     * Last buffering percent recorded; it is set only when 100 first arrives, and that one update
     * is not drawn.
     */
    int Adaptation_lastPercent = 0;

    private LinearLayout replayLayout, nextLayout, goRetry;

    private final String tag = "interactplunginLand";

    /**
     * Vid of the current video, taken from the delegate at construction and refreshed in
     * onVideoInfoGetted.
     */
    private String video_id = "";

    private View endPageView, retryView;

    private final int MSG_INFO_GETTING = 20137, MSG_INFO_FAILED = 20139;

    /**
     * error is set by onErrorListener and cleared on load or retry; while set, completion and
     * loading callbacks are ignored. firstLoaded is true after the first loaded callback for the
     * current video.
     */
    private boolean error, firstLoaded;

    /**
     * True after the video info fetch fails; the retry button then requests the video again by vid
     * instead of restarting the player.
     */
    private boolean infoFail;

    private Handler playHandler = new Handler() {

        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_INFO_GETTING:
                    break;

                case MSG_INFO_FAILED:
                    break;

                default:
            }
        }
    };

    /**
     * Position of the bouncing progress on infoSeekBar, kept between 0 and 100.
     */
    private int loadinfoseek = 0;

    /**
     * Direction of the bounce: false counts up, true counts down.
     */
    private boolean loadinfoseekend = false;

    /**
     * Each message moves loadinfoseek one step and queues the next message 50 ms later, so the bar
     * sweeps back and forth until hideLoadinfo removes the pending messages. Example: at 100 the
     * flag flips to true and the value drops to 99; at 0 it flips back and rises to 1, giving a
     * full sweep of 200 steps, or about 10 seconds.
     */
    private Handler loadInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (loadinfoseek == 0) {
                loadinfoseekend = false;
            }

            if (loadinfoseek == 100) {
                loadinfoseekend = true;
            }

            if (loadinfoseekend == false) {
                loadinfoseek++;
            } else {
                loadinfoseek--;
            }

            if (infoSeekBar != null) {
                infoSeekBar.setProgress(loadinfoseek);
            }
            // Calling run() executes the Runnable inline on this thread; its only effect is to
            // queue the next message after 50 ms.
            Thread temp = new Thread(new Runnable() {

                public void run() {
                    int tmp = 0;
                    loadInfoHandler.sendEmptyMessageDelayed(tmp, 50);
                }
            });
            temp.run();
        }
    };

    /**
     * Set by onRealVideoStart and cleared whenever the video changes or ends; onPluginAdded reads
     * it to decide whether to paint the black background.
     */
    boolean isRealVideoStart = false;

    /**
     * Builds seekHandler first, then inflates the layout without a parent and adds it to this
     * overlay, so initPlayLayout can look up every child through containerView.
     */
    public InteractPluginLand(BaseActivity context, MediaPlayerDelegate mediaPlayerDelegate) {
        super(context, mediaPlayerDelegate);
        // Message 1111 ticks the looping fake progress: at 95 or more it wraps to 0, then adds 2
        // and ticks again in 100 ms, e.g. 94 becomes 96, then 0 and 2. Any other code, such as
        // 1112 from hideLoading, stops ticking and adds 10 every 50 ms until the value reaches 90,
        // then hides the overlay. Example: from 40 it goes 50, 60, 70, 80, 90 and hides after
        // about 250 ms.
        seekHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // While the host activity is paused every pending message is dropped, so the
                // animation stays stopped until a new 1111 or 1112 is sent.
                if (((NewDetailActivity) InteractPluginLand.this.context).onPause) {
                    seekHandler.removeCallbacksAndMessages(null);
                    return;
                }
                if (msg.what == 1111) {
                    if (seekcount >= 95) {
                        seekcount = 0;
                    }
                    seekcount += 2;
                    seekHandler.sendEmptyMessageDelayed(1111, 100);
                    if (playLoadingBar != null) {
                        playLoadingBar.setProgress(seekcount);
                    }
                } else {

                    seekHandler.removeMessages(1111);

                    // At 90 or more the bar is drawn once more and the overlay is hidden, ending
                    // the chain of 1112 messages.
                    if (seekcount >= 90) {
                        if (playLoadingBar != null) {
                            playLoadingBar.setProgress(seekcount);
                        }
                        if (seekLoadingContainerView != null) {
                            seekLoadingContainerView.setVisibility(View.GONE);
                        }
                    } else {
                        seekcount += 10;
                        if (playLoadingBar != null) {
                            playLoadingBar.setProgress(seekcount);
                        }
                        seekHandler.sendEmptyMessageDelayed(1112, 50);
                    }
                }
            }
        };

        // The layout is inflated without a parent; addView below gives it its place in this
        // overlay.
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        if (mLayoutInflater != null) {
            containerView = mLayoutInflater.inflate(R.layout.plugin_detail_play_interact_land, null);
        }
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            video_id = mediaPlayerDelegate.videoInfo.getVid();
        }
        addView(containerView);
        initPlayLayout();
    }

    /**
     * Null-safe helper that routes every registered view to the shared clickListener, which
     * dispatches on the view id.
     */
    private void setClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Binds the index panel's four count fields and registers its close button and the two side
     * blanks, which clickListener treats as one close action.
     */
    private void initIndexLayout() {
        indexClose = (ImageButton) containerView.findViewById(R.id.ib_detail_close_index);
        setClickListener(indexClose);
        indexPlay = (TextView) containerView.findViewById(R.id.detail_index_play_count);
        indexCom = (TextView) containerView.findViewById(R.id.detail_index_comment_count);
        indexFav = (TextView) containerView.findViewById(R.id.detail_index_fav_count);
        indexSch = (TextView) containerView.findViewById(R.id.detail_index_search_count);
        indexBlankLeft = containerView.findViewById(R.id.blank_left);
        indexBlankRight = containerView.findViewById(R.id.blank_right);
        setClickListener(indexBlankLeft);
        setClickListener(indexBlankRight);
    }

    /**
     * 初始化播放界面
     */
    private void initPlayLayout() {

        // Every lookup is skipped if inflation failed. The order matters: controls are found and
        // registered before disableController runs, and the retry, end and info pages are prepared
        // last.
        if (containerView != null) {
            black = containerView.findViewById(R.id.black_bg);
            seekLoadingContainerView = containerView.findViewById(R.id.seek_loading_bg);
            playLoading = (Loading) containerView.findViewById(R.id.newLoading_play);
            if (playLoading != null) {
                ((Loading) playLoading).startAnimation();
            }
            mContainerLayout = (FrameLayout) containerView.findViewById(R.id.ll_detail_container);

            onAdPlaying = containerView.findViewById(R.id.play_ad_play);
            // A null listener still marks the view clickable, so the ad overlay takes taps instead
            // of passing them to the player container beneath it.
            onAdPlaying.setOnClickListener(null);
            onAdPlaying.setVisibility(View.GONE);

            mSwitchPlayer = (ImageView) containerView.findViewById(R.id.gofullscreen);
            ad_more = (TextView) containerView.findViewById(R.id.ad_more);

            mCountUpdateTextView = (TextView) containerView.findViewById(R.id.my_ad_count);

            // This icon switches to full screen directly, without the null check that the
            // ib_detail_play_full button gets in clickListener.
            mSwitchPlayer.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    mMediaPlayerDelegate.goFullScreen();
                }
            });
            setClickListener(mContainerLayout);

            // Looked up on the overlay itself rather than on containerView; the inflated view is
            // its child, so the search still reaches it.
            playTitleTextView = (TextView) findViewById(R.id.tv_detail_play_title);
            controlLayout = (RelativeLayout) containerView.findViewById(R.id.layout_play_control);
            videoBar = (SeekBar) containerView.findViewById(R.id.sb_detail_play_progress);
            videoBar.setOnSeekBarChangeListener(mBarChangeListener);
            play_pauseButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_control);
            play_adButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_control_ad_play);
            full_screenButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_full);
            setClickListener(play_pauseButton);
            setClickListener(full_screenButton);
            setClickListener(play_adButton);
            indexShowView = containerView.findViewById(R.id.detail_pop_show_index);
            initIndexLayout();
            initSeekLoading();
            userPlayButton = (ImageView) containerView.findViewById(R.id.ib_user_play);
            if (userPlayButton != null) {
                userPlayButton.setOnClickListener(userPlayClickListener);
                userPlayButton.setVisibility(View.GONE);
            }
            // The controls start disabled; enableController runs on the first position update, on
            // onRealVideoStart or when the user presses play.
            disableController(); //进入时不可操作
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
                if (userPlayButton != null) {
                    play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
                }
            } else {
                if (userPlayButton != null) {
                    play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
                }
            }
            // These pages are prepared after the main controls; the end and info pages are
            // inflated detached and only added to mContainerLayout when needed.
            initRetry();
            initEndPage();
            initLoadInfoPage();
        }
    }

    /**
     * Without a network it shows a tip and asks the activity to show its own retry prompt.
     * Otherwise it hides the retry view, then either restarts the same stream when only playback
     * failed, or replays by vid (falling back to nowVid) when the info fetch failed.
     */
    private void initRetry() {
        if (containerView != null) {
            retryView = containerView.findViewById(R.id.view_restart);
            goRetry = (LinearLayout) containerView.findViewById(R.id.go_retry);
            if (goRetry != null) {
                goRetry.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        // Cleared first so the completion and loading callbacks that follow the
                        // retry are no longer ignored.
                        error = false;
                        if (!Util.hasInternet()) {
                            Util.showTips(R.string.download_no_network);
                            ((NewDetailActivity) context).alertRetry();
                        } else {
                            if (mMediaPlayerDelegate != null) {
                                if (retryView != null) {
                                    retryView.setVisibility(View.GONE);
                                }
                                // Restart order: release, mark the player as not yet loaded,
                                // start, retry, then show the fake loading bar.
                                if (infoFail == false) {
                                    mMediaPlayerDelegate.release();
                                    mMediaPlayerDelegate.setFirstUnloaded();
                                    mMediaPlayerDelegate.start();
                                    mMediaPlayerDelegate.retry();
                                    showLoading();
                                } else {
                                    if (mMediaPlayerDelegate.videoInfo != null) {
                                        mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.videoInfo.getVid());
                                        mMediaPlayerDelegate.setFirstUnloaded();
                                    } else if (!TextUtils.isEmpty(mMediaPlayerDelegate.nowVid)) {
                                        mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.nowVid);
                                        mMediaPlayerDelegate.setFirstUnloaded();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Binds the children of the loading overlay; onVideoInfoGetting calls it again, which binds
     * the same views and listener once more.
     */
    private void initSeekLoading() {
        if (seekLoadingContainerView != null) {
            playNameTextView = (TextView) seekLoadingContainerView.findViewById(R.id.detail_play_load_name);
            playLoadingBar = (SeekBar) seekLoadingContainerView.findViewById(R.id.loading_seekbar);
            loadingTips = (TextView) seekLoadingContainerView.findViewById(R.id.loading_tips);
            if (playLoadingBar != null) {
                playLoadingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // A drag by the user only turns off the Track loading flag; changes made in
                    // code are passed back to the bar.
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            Track.setTrackPlayLoading(false);
                        } else {
                            seekBar.setProgress(progress);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the fake loading bar unless an ad is on screen. The animation restarts from 0 only
     * when the overlay was hidden, so a repeated call while it is visible keeps the current count.
     */
    public void showLoading() {
        if (!mMediaPlayerDelegate.isADShowing) {
            if (seekLoadingContainerView != null && seekLoadingContainerView.getVisibility() == View.GONE) {
                seekLoadingContainerView.setVisibility(View.VISIBLE);
                seekcount = 0;
                if (seekHandler != null) {
                    seekHandler.sendEmptyMessageDelayed(1111, 100);
                }
            }
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                playNameTextView.setText(mMediaPlayerDelegate.videoInfo.getTitle());
            }
            // A stored progress above 1000 ms marks a resumed video: e.g. 1500 hides the tips and
            // title, and after the first load also drops the background, while 500 shows tips,
            // title and the bg_play image.
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
                    && mMediaPlayerDelegate.videoInfo.getProgress() > 1000) {
                if (loadingTips != null) {
                    loadingTips.setVisibility(View.GONE);
                }
                if (playNameTextView != null) {
                    playNameTextView.setVisibility(View.GONE);
                }
                if (seekLoadingContainerView != null && firstLoaded == true) {
                    seekLoadingContainerView.setBackgroundResource(0);
                }
            } else {
                if (loadingTips != null) {
                    loadingTips.setVisibility(View.VISIBLE);
                }
                if (playNameTextView != null) {
                    playNameTextView.setVisibility(View.VISIBLE);
                }

                if (seekLoadingContainerView != null) {
                    seekLoadingContainerView.setBackgroundResource(R.drawable.bg_play);
                }
            }
        }
    }

    /**
     * Does not hide at once: message 1112 makes seekHandler run the bar up to 90 and then hide the
     * overlay.
     */
    public void hideLoading() {
        if (seekLoadingContainerView != null) {
            seekHandler.sendEmptyMessageDelayed(1112, 50);
        }
    }

    /**
     * Stores the flag that onLoadingListener reads. When auto play is off and the user has not
     * pressed play yet (changeAutoPlay false), it shows the play button, finishes the loading bar
     * and disables the controls.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (userPlayButton != null) {
            if (autoPlay || mMediaPlayerDelegate == null || mMediaPlayerDelegate.changeAutoPlay) {
                userPlayButton.setVisibility(View.GONE);
            } else {
                userPlayButton.setVisibility(View.VISIBLE);
                hideLoading();
                disableController();
            }
        }
    }

    /**
     * This overlay reports no title height.
     */
    public int getTitleHeight() {
        return 0;
    }

    /**
     * Runs when the user releases the progress bar. Release at the very end counts as completion,
     * e.g. max 120000 and progress 120000 sets progress to the full duration and calls onComplete.
     * Otherwise playback resumes if paused and seeks to the bar value, e.g. 60000 ms.
     */
    protected void seekChange(SeekBar seekBar) {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            // The max greater than 0 check stops a cleared bar (max 0, progress 0) from being read
            // as finished.
            if (mMediaPlayerDelegate != null && seekBar.getProgress() == seekBar.getMax()
                    && seekBar.getMax() > 0) {
                mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo.getDurationMills());
                mMediaPlayerDelegate.onComplete();
            } else {
                if (!mMediaPlayerDelegate.isPlaying()) {
                    playPause();
                }
                if (seekBar != null) {
                    mMediaPlayerDelegate.seekTo(seekBar.getProgress());
                }
                mMediaPlayerDelegate.videoInfo.setProgress(seekBar.getProgress());
            }
        }
    }

    /**
     * Makes the play/pause icon match isPlaying; called on every progress change of videoBar.
     */
    private void changePlayPause() {
        if (play_pauseButton != null && mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.isPlaying()) {
                play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
            } else {
                play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
            }
        }
    }

    /**
     * Enables the controls, starts playback, records a play-button event and sets changeAutoPlay
     * so setAutoPlay and onLoadingListener act as if auto play were on.
     */
    private OnClickListener userPlayClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (mMediaPlayerDelegate != null) {
                enableController();
                mMediaPlayerDelegate.start();
                if (mMediaPlayerDelegate.videoInfo != null) {
                    TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(), "200", Youku.isLogined);
                }
                mMediaPlayerDelegate.changeAutoPlay = true;
            }
            if (userPlayButton != null) {
                userPlayButton.setVisibility(View.GONE);
            }
        }
    };

    private boolean autoPlay = true;

    /**
     * The seek itself happens only in onStopTrackingTouch; during a drag the listener just sets
     * the bar's progress again and refreshes the icon.
     */
    SeekBar.OnSeekBarChangeListener mBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (Util.hasInternet() && fromUser) {
                seekBar.setProgress(progress);
            }
            changePlayPause();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            seekChange(seekBar);
        }
    };

    /**
     * 设置指数面板的高度
     */

    public void setIndexHeight(int height, int marginTop) {
        // Only the height is applied and the width is forced to MATCH_PARENT; the cast assumes the
        // panel's parent is a FrameLayout.
        if (indexShowView != null) {
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) indexShowView.getLayoutParams();
            if (mLayoutParams != null) {
                mLayoutParams.height = height;
                mLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                indexShowView.setLayoutParams(mLayoutParams);
            }
        }
    }

    /**
     * The play count arrives as a ready string; the other three counts are ints turned into text
     * with String.valueOf.
     */
    public void setIndex(String indexPlayCount, int indexCommentCount,
                         int indexFavCount, int indexSearchCount) {
        setText(indexPlay, indexPlayCount);
        setText(indexCom, String.valueOf(indexCommentCount));
        setText(indexFav, String.valueOf(indexFavCount));
        setText(indexSch, String.valueOf(indexSearchCount));
    }

    private void setText(TextView textView, String content) {
        if (textView != null) {
            textView.setText(content);
        }
    }

    protected long lastInteractTime = 0;

    /**
     * Does nothing unless video info and the button both exist. Pausing shows the play icon;
     * starting records a play-button event and shows the pause icon.
     */
    public void playPause() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
                && play_pauseButton != null) {
            if (mMediaPlayerDelegate.isPlaying()) {
                mMediaPlayerDelegate.pause();
                play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
            } else {
                mMediaPlayerDelegate.start();
                TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(), "200", Youku.isLogined);
                if (play_pauseButton != null) {
                    play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
                }
            }
        }
    }

    /**
     * Toggles the index panel between VISIBLE and GONE (an INVISIBLE panel is left as is) and
     * always hides the title and the controls.
     */
    public void showIndex() {
        if (indexShowView != null) {
            if (indexShowView.getVisibility() == View.VISIBLE) {
                indexShowView.setVisibility(View.GONE);
            } else if (indexShowView.getVisibility() == View.GONE) {
                indexShowView.setVisibility(View.VISIBLE);
            }
            hideTitle();
            hideControl();
        }
    }

    /**
     * Shows or hides the control bar and the play/pause button together, setting the icon from the
     * play state when showing.
     */
    private void hideShowControl() {
        if (controlLayout != null && play_pauseButton != null) {
            if (controlLayout.getVisibility() == View.VISIBLE) {
                play_pauseButton.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
            } else {
                controlLayout.setVisibility(View.VISIBLE);
                play_pauseButton.setVisibility(View.VISIBLE);
                if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
                    play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
                } else {
                    play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
                }
            }

        }

    }

    /**
     * Uses INVISIBLE rather than GONE; the container tap handler tests for INVISIBLE to read the
     * title as hidden, so changing this breaks that logic.
     */
    private void hideTitle() {
        if (playTitleTextView != null) {
            playTitleTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void showTitle() {
        if (playTitleTextView != null) {
            playTitleTextView.setVisibility(View.VISIBLE);
        }

    }

    /*
     * 操作按钮隐藏TITLE显示
     */
    private void hideShowTitle() {
        // Toggles the title and restarts a single 5-second HIDE_TITLE timer, removing any earlier
        // one.
        if (playTitleTextView != null) {
            if (playTitleTextView.getVisibility() == View.VISIBLE) {
                hideTitle();
            } else {
                showTitle();
            }
            if (hideHandler != null) {
                hideHandler.removeMessages(HIDE_TITLE);
                hideHandler.sendEmptyMessageDelayed(HIDE_TITLE, 5000);
            }
        }
    }

    private void hideControl() {
        if (controlLayout != null) {
            controlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike hideControl, it also makes the play/pause button visible and syncs its icon.
     */
    private void showControl() {
        if (controlLayout != null) {
            controlLayout.setVisibility(View.VISIBLE);
        }
        if (play_pauseButton != null) {
            play_pauseButton.setVisibility(View.VISIBLE);
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
                play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
            } else {
                play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
            }
        }

    }

    /**
     * Carries the delayed hide messages posted by userAction, hideShowTitle and onVideoInfoGetted.
     */
    private Handler hideHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_CONTROL:
                    if (controlLayout != null) {
                        controlLayout.setVisibility(View.GONE);
                    }
                    break;
                case HIDE_TITLE:
                    hideTitle();
                    break;
                case HIDE_ALL:
                    hideTitle();
                    hideControl();
                    break;
            }
        }
    };

    /**
     * Clears every pending hide message and schedules HIDE_ALL, so each interaction restarts the
     * 5-second countdown.
     */
    protected void userAction() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.sendEmptyMessageDelayed(HIDE_ALL, 5000);
        }
    }

    /*
     * 播放器的相关监听事件处理
     */
    @Override
    public void onBufferingUpdateListener(final int percent) {
        // Turns the buffered percent into milliseconds of the duration for the secondary progress,
        // e.g. 40% of 200000 ms gives 80000. Only the first 100 is recorded and skipped; later
        // 100s are drawn. The product is int arithmetic, which stays in range for durations up to
        // about 21.4 million ms.
        if (percent == 100 && Adaptation_lastPercent != 100) {
            Adaptation_lastPercent = percent;
        } else {
            if (context != null) {
                context.runOnUiThread(new Runnable() {

                    public void run() {
                        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                            int showSecond = percent * mMediaPlayerDelegate.videoInfo.getDurationMills() / 100;
                            if (videoBar != null) {
                                videoBar.setSecondaryProgress(showSecond);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCompletionListener() {
        // Runs only when the overlay is not in full screen, not vertical, and no error has been
        // reported.
        if (!mMediaPlayerDelegate.isFullScreen
                && mMediaPlayerDelegate.currentOriention != MediaPlayerDelegate.Orientation.VERTICAL && error == false) {
            Logger.e(tag, "onCompletionListener");
            if (mMediaPlayerDelegate != null) {
                mMediaPlayerDelegate.isComplete = true;
            }

            // Reset so the next loaded callback sets the progress bar's max again.
            count = 0;
            if (context != null) {
                context.runOnUiThread(new Runnable() {

                    public void run() {
                        hideLoading();
                        disableController();
                        playComplete();
                    }
                });
            }

        }

    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        // The error flag is set first so a later completion callback is ignored. A finishing
        // activity returns true at once and full screen returns false, in both cases without
        // showing anything.
        error = true;
        if (context != null && context.isFinishing()) {
            return true;
        }
        if (mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.isFullScreen) {
                return false;
            }
            mMediaPlayerDelegate.isStartPlay = false;
            // An ad on screen, or codes 1006, 1009, 0 and 1010, end in the retry alert; code 0
            // first zeroes the stored progress and releases the player, and 1010 first shows a
            // fixed tip.
            if (mMediaPlayerDelegate.isADShowing) {
                showAlert();
                return true;
            }
            if (what == 1006) {
                showAlert();
                return true;
            } else if (what == 1009) {
                showAlert();
                return true;
            } else if (what == 0) {
                if (mMediaPlayerDelegate.videoInfo != null) {
                    mMediaPlayerDelegate.videoInfo.setProgress(0);
                }
                mMediaPlayerDelegate.release();
                showAlert();
                return true;
            } else if (what == 1010) {
                Util.showTips("\u54a6\uff0c\u6682\u65f6\u6ca1\u6709\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
                showAlert();
                return true;
            } else if (what == 1009 && mMediaPlayerDelegate.isFullScreen) {
                playComplete();
                return true;
            } else if (what == 1010) {
                Util.showTips("\u54a6\uff0c\u6682\u65f6\u6ca1\u6709\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
                showAlert();
                return true;
            }
            // For local files, 1008 ends as a completion; other codes that reach this branch
            // release the player and finish the activity, 1005 after running playComplete and 1007
            // after a tip.
            if (mMediaPlayerDelegate.videoInfo != null && ("local".equals(mMediaPlayerDelegate.videoInfo.playType))) {
                if (what == 1005) {
                    playComplete();
                } else if (what == 1006) {
                    Util.showTips("\u672c\u5730\u6587\u4ef6\u5df2\u635f\u574f");
                    Track.onVVBegin(Youku.context, mMediaPlayerDelegate.videoInfo.getVid(), Youku.GUID, mMediaPlayerDelegate.videoInfo.playType, "-106");
                } else if (what == 1007) {
                    Util.showTips("\u64ad\u653e\u5668\u5185\u90e8\u51fa\u9519");
                    mMediaPlayerDelegate.finishActivity();
                } else if (what == 1008) {
                    playComplete();
                    return true;
                } else if (what == 1009) {
                    playComplete();
                    return true;
                } else {
                    Util.showTips("\u672c\u5730\u6587\u4ef6\u5df2\u635f\u574f");
                }
                mMediaPlayerDelegate.setFirstUnloaded();
                mMediaPlayerDelegate.release();
                mMediaPlayerDelegate.finishActivity();
                return true;
            } else if (mMediaPlayerDelegate.videoInfo != null && "net".equals(mMediaPlayerDelegate.videoInfo.playType)) {
                if (what == 1005) {
                    if (Util.hasInternet()) {
                        Util.showTips("\u54a6\uff0c\u6682\u65f6\u6ca1\u6709\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
                    }

                } else if (what == 1006) {
                    if (Util.hasInternet()) {
                        Util.showTips("\u54a6\uff0c\u6682\u65f6\u6ca1\u6709\u83b7\u53d6\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
                    }
                }
            }
        }
        showAlert();
        return true;
    }

    /**
     * Picks the native-player error message for local files and the timeout message otherwise,
     * including when no video info exists.
     */
    public void showAlert() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
                alertRetry(context, R.string.player_error_native);
            } else {
                alertRetry(context, R.string.Player_error_timeout);
            }
        } else {
            alertRetry(context, R.string.Player_error_timeout);
        }

    }

    /**
     * Does nothing for a missing or finishing activity. On the UI thread it hides the ad overlay,
     * releases the player, disables the controls, shows the retry view, clears isStartPlay and, in
     * windowed landscape, records a play end.
     */
    public void alertRetry(Activity c, int msgId) {
        if (c != null && !c.isFinishing()) {
            c.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("interactplugin", "onErrorListener");
                    dismissAD();
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.release();
                    }

                    if (context != null) {
                        // Activity.runOnUiThread runs the action at once when already on the UI
                        // thread, so these steps happen in place here.
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                disableController();
                                showRetryLayout();

                            }
                        });
                    }
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.isStartPlay = false;
                        if (mMediaPlayerDelegate.videoInfo != null) {
                            if (!mMediaPlayerDelegate.isFullScreen
                                    && MediaPlayerDelegate.Orientation.LAND.equals(mMediaPlayerDelegate.currentOriention)) {
                                Track.onPlayEnd(context, mMediaPlayerDelegate.videoInfo);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Counts loaded callbacks since the last reset; the progress bar's max is set only while it is
     * 0, and clearPlayState and completion set it back to 0.
     */
    int count = 0;

    /**
     * A prepared player restarts the fake progress from 0 and removes any retry view.
     */
    public void OnPreparedListener() {
        seekcount = 0;
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }

    }

    public void OnSeekCompleteListener() {
    }

    public void OnVideoSizeChangedListener(int width, int height) {
    }

    /**
     * A timeout is shown like an error: the controls are disabled and the retry view appears on
     * the UI thread.
     */
    public void OnTimeoutListener() {
        Logger.e(tag, " OnTimeoutListener()");
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                public void run() {
                    disableController();
                    showRetryLayout();
                }
            });
        }
    }

    /**
     * Inflates the info-loading page without a parent; showLoadinfo adds it to the container only
     * while video info is being fetched.
     */
    private void initLoadInfoPage() {
        if (context != null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            if (mLayoutInflater != null) {
                loadingInfoLayout = (RelativeLayout) mLayoutInflater
                    .inflate(R.layout.detail_loading_info_page, null);
            }
            if (loadingInfoLayout != null) {
                infoSeekBar = (SeekBar) loadingInfoLayout.findViewById(R.id.loading_info_seekbar);//进度条
            }
        }
    }

    /**
     * The view is removed before it is added because adding a child that already has a parent
     * throws IllegalStateException; message 0 then starts the bouncing progress.
     */
    private void showLoadinfo() {
        if (mContainerLayout != null) {
            mContainerLayout.removeView(loadingInfoLayout);
            mContainerLayout.addView(loadingInfoLayout);
        }
        if (mContainerLayout != null) {
            loadInfoHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Removing every pending message stops the sweep chain; loadinfoseek keeps its last value.
     */
    private void hideLoadinfo() {
        if (mContainerLayout != null) {
            mContainerLayout.removeView(loadingInfoLayout);
        }
        if (loadInfoHandler != null) {
            loadInfoHandler.removeCallbacksAndMessages(null);
        }
    }

    public void hidePlayLoading() {
        if (playLoading != null) {
            playLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only in windowed landscape. When Profile.from is 2 or 3 the activity finishes;
     * otherwise the video is marked complete and the play mode chooses the next step: 1 plays the
     * next video, 2 shows the end page for online videos or finishes for local ones, and 3 replays
     * from 0. Any other mode stops after marking completion.
     */
    protected void playComplete() {
        if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isFullScreen
                && mMediaPlayerDelegate.currentOriention != MediaPlayerDelegate.Orientation.VERTICAL) {
            Logger.e(tag, "playComplete");
            if (Profile.from == 2 || Profile.from == 3) {
                mMediaPlayerDelegate.finishActivity();
                return;
            }
            mMediaPlayerDelegate.isStartPlay = false;
            if (mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.currentOriention.equals(MediaPlayerDelegate.Orientation.LAND)) {
                Track.onPlayEnd(context, mMediaPlayerDelegate.videoInfo);
            }
            mMediaPlayerDelegate.isComplete = true;
            Track.setplayCompleted(true);
            if (Profile.getPlayMode(context) == 1) {
                playNextVideo();
            } else if (Profile.getPlayMode(context) == 2) {
                if (mMediaPlayerDelegate.videoInfo != null
                        && !"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
                    goEndPage();
                } else {
                    mMediaPlayerDelegate.finishActivity();
                }

            } else if (Profile.getPlayMode(context) == 3) {
                // IsSendVV is cleared before the replay so the restart counts as a new play.
                if (mMediaPlayerDelegate.videoInfo != null) {
                    mMediaPlayerDelegate.videoInfo.IsSendVV = false;
                }
                mMediaPlayerDelegate.release();
                mMediaPlayerDelegate.start();
                if (mMediaPlayerDelegate.videoInfo != null) {
                    mMediaPlayerDelegate.videoInfo.setProgress(0);
                }

            }
        }
    }

    /**
     * Resets load flags and UI first. Online, non-local videos go to the end page when getHaveNext
     * is 0 and otherwise play nextVideoId. Without a network, or for local files, nextVideoId is
     * looked up in the download service, and a missing entry shows the no-network tip.
     */
    private void playNextVideo() {
        Logger.e(tag, " playNextVideo()");
        firstLoaded = false;
        isRealVideoStart = false;
        clearPlayState();

        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            // The clearing above has already happened, so a vertical screen returns with an empty
            // title and bar.
            if (mMediaPlayerDelegate.currentOriention == MediaPlayerDelegate.Orientation.VERTICAL) {
                return;
            }
            if (Util.hasInternet() && !"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
                if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 0) {
                    goEndPage();
                } else {
                    mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.videoInfo.nextVideoId);
                }
            } else {
                IDownload downloadService = YoukuService.getService(IDownload.class);
                DownloadInfo mDownloadInfo = downloadService.getDownloadInfo(mMediaPlayerDelegate.videoInfo.nextVideoId);
                if (mDownloadInfo == null) {
                    Util.showTips(R.string.download_no_network);
                } else {
                    mMediaPlayerDelegate.playVideo(mDownloadInfo.videoid);
                }
            }

        }
    }

    /**
     * Inflates the end page without a parent. Next plays only with a network; replay releases the
     * player, resets and restarts it, zeroes the progress and seeks to 0 before removing the page.
     */
    private void initEndPage() {
        endPageView = LayoutInflater.from(context).inflate(R.layout.detail_play_end_page,
            null);
        if (endPageView != null) {
            nextLayout = (LinearLayout) endPageView.findViewById(R.id.ll_next_play);
            replayLayout = (LinearLayout) endPageView.findViewById(R.id.ll_replay);

            if (nextLayout != null) {
                nextLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (Util.hasInternet()) {
                            playNextVideo();
                            hideEndPage();
                        }
                    }
                });
            }
            if (replayLayout != null) {
                replayLayout.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mMediaPlayerDelegate != null) {
                            mMediaPlayerDelegate.release();
                            mMediaPlayerDelegate.setFirstUnloaded();
                            mMediaPlayerDelegate.start();
                            if (mMediaPlayerDelegate.videoInfo != null) {
                                mMediaPlayerDelegate.videoInfo.setProgress(0);
                            }
                            mMediaPlayerDelegate.seekTo(0);
                            hideEndPage();
                        }

                    }
                });
            }
        }
    }

    /**
     * Shows the end page with its next button hidden; removing before adding keeps the view from
     * having two parents.
     */
    private void goReplayPage() {
        Logger.e(tag, "goReplayPage");
        firstLoaded = false;
        isRealVideoStart = false;
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    if (mContainerLayout != null && endPageView != null) {
                        mContainerLayout.removeView(endPageView);
                        mContainerLayout.addView(endPageView);
                        LinearLayout nextLayout = (LinearLayout) endPageView.findViewById(R.id.ll_next_play);
                        if (nextLayout != null) {
                            nextLayout.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }

    }

    /**
     * Removes the end page and makes the next button visible again so goReplayNextPage later shows
     * it.
     */
    private void hideEndPage() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    if (mContainerLayout != null && endPageView != null) {
                        mContainerLayout.removeView(endPageView);

                        LinearLayout nextLayout = (LinearLayout) endPageView
                            .findViewById(R.id.ll_next_play);
                        if (nextLayout != null) {
                            nextLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

    }

    /**
     * Shows the end page as it is, with the next button that hideEndPage left visible.
     */
    private void goReplayNextPage() {
        firstLoaded = false;
        isRealVideoStart = false;
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    if (mContainerLayout != null && endPageView != null) {
                        mContainerLayout.removeView(endPageView);
                        mContainerLayout.addView(endPageView);
                    }
                }
            });
        }

    }

    /**
     * Stops the loading bar and retry view, releases the player and marks it unloaded, then shows
     * the end page with a next button when getHaveNext is 1 and without one otherwise.
     */
    private void goEndPage() {
        hideLoading();
        hideRetryLayout();
        firstLoaded = false;
        isRealVideoStart = false;
        if (mMediaPlayerDelegate != null) {
            mMediaPlayerDelegate.release();
            mMediaPlayerDelegate.setFirstUnloaded();

            if (mMediaPlayerDelegate.videoInfo != null
                    && mMediaPlayerDelegate.videoInfo.getHaveNext() == 1) {
                goReplayNextPage();
            } else {
                goReplayPage();
            }

        }
    }

    /**
     * Each position tick removes the black background, hides the user-play button and enables the
     * controls. With head and tail skipping on, outside full screen and with no ad, the head or
     * tail skip may return early; otherwise the bar and stored progress follow the position.
     */
    protected void onCurrentPostionUpdate(final int currentPostion) {
        black.setBackgroundDrawable(null);
        if (userPlayButton != null) {
            userPlayButton.setVisibility(View.GONE);
        }
        enableController();
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
                && !mMediaPlayerDelegate.isADShowing) {
            if (Profile.isSkipHeadAndTail()
                    && !mMediaPlayerDelegate.isFullScreen) {
                if (mMediaPlayerDelegate.videoInfo.isHasHead()) {
                    int headPosition = mMediaPlayerDelegate.videoInfo.getHeadPosition();
                    // Skips the head only when more than 15 s remain before its end, e.g. head
                    // 90000: position 10000 (below 75000) jumps to 90000, position 80000 plays on.
                    if (currentPostion < (headPosition - 15000)) { //在片头 且时间差大于15秒时才有 提示“为您跳过片头”
                        Util.showTips("\u4e3a\u60a8\u8df3\u8fc7\u7247\u5934");
                        if (videoBar != null) {
                            videoBar.setProgress(headPosition);
                        }
                        mMediaPlayerDelegate.videoInfo.setProgress(headPosition);
                        mMediaPlayerDelegate.seekTo(headPosition);
                        return;
                    }
                }
                if (mMediaPlayerDelegate.videoInfo.isHasTail()) {
                    int tailPosition = mMediaPlayerDelegate.videoInfo.getTailPosition();
                    // A difference of 2000 ms or less, including positions past the tail, ends the
                    // video, e.g. tail 1500000 and position 1498500 store 1495000 and call
                    // playComplete.
                    if ((tailPosition - currentPostion) <= 2000) { //在片尾时才有 提示“为您跳过片尾”
                        Util.showTips("\u4e3a\u60a8\u8df3\u8fc7\u7247\u5c3e");
                        mMediaPlayerDelegate.videoInfo.setProgress(tailPosition - 5000);
                        playComplete();
                        return;
                    }
                }
            }

            if (videoBar != null) {
                videoBar.setProgress(currentPostion);
            }
            mMediaPlayerDelegate.videoInfo.setProgress(currentPostion);
        }
    }

    /**
     * Sets the bar here too, so it also moves when onCurrentPostionUpdate returns early after a
     * head skip.
     */
    public void OnCurrentPositionChangeListener(final int currentPosition) {
        if (videoBar != null) {
            videoBar.setProgress(currentPosition);
        }
        onCurrentPostionUpdate(currentPosition);
    }

    /**
     * Ignored after completion. The first load of each video resizes the player for landscape
     * (unless DetailUtil.getOrientation returns 1 or the player is full screen) and seeks to the
     * saved history once. Each load clears the error, hides the loading and retry layers, sets the
     * bar's max only on the first count and shows the title.
     */
    @Override
    public void onLoadedListener() {
        Logger.e(tag, "onLoadedListener");
        if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isComplete) {
            if (firstLoaded == false) {
                if (!mMediaPlayerDelegate.isFullScreen && context != null
                        && DetailUtil.getOrientation(context) != 1) {
                    mMediaPlayerDelegate.resizeMediaPlayerLand();
                }
                mMediaPlayerDelegate.seekToHistory();
                firstLoaded = true;
            }
            error = false;
            if (context != null) {
                context.runOnUiThread(new Runnable() {

                    public void run() {
                        hideLoading();
                        hideRetryLayout();
                        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                            if (count == 0 && videoBar != null) {
                                videoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
                            }
                            count++;
                            if (playTitleTextView != null && mMediaPlayerDelegate.videoInfo != null) {
                                playTitleTextView.setText(mMediaPlayerDelegate.videoInfo.getTitle());
                            }
                        }
                    }
                });
            }
            if (black != null) {
                black.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Resets the count so the next load sets the bar's max again; a max of 0 also keeps seekChange
     * from reading the bar as finished. The controls are disabled but keep their visibility.
     */
    public void clearPlayState() {
        count = 0;
        if (playTitleTextView != null) {
            playTitleTextView.setText("");
        }
        if (videoBar != null) {
            videoBar.setProgress(0);
            videoBar.setMax(0);
        }
        disableControllerWithoutHide();
    }

    /**
     * Skipped after completion or release, after an error, or when auto play is off and the user
     * has not yet pressed play; otherwise the loading bar is shown and the end and retry pages are
     * hidden.
     */
    @Override
    public void onLoadingListener() {
        if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isComplete && !mMediaPlayerDelegate.isReleased) {
            Logger.e(tag, "onLoadingListener");
            if (!error && (autoPlay || mMediaPlayerDelegate == null
                    || mMediaPlayerDelegate.changeAutoPlay)) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            showLoading();
                            hideEndPage();
                            hideRetryLayout();
                        }
                    });
                }
            }
        }
    }

    /**
     * These DetailMessage callbacks take no action in this overlay.
     */
    public void onUp() {

    }

    public void onDown() {

    }

    public void onFavor() {

    }

    public void onUnFavor() {

    }

    public void newVideo() {

    }

    /**
     * Uses the application's static context for AudioManager; in full screen it calls adjustVolume
     * with FLAG_PLAY_SOUND, otherwise adjustStreamVolume on STREAM_MUSIC with FLAG_SHOW_UI so the
     * system volume panel appears.
     */
    public void onVolumnUp() {
        AudioManager mAudioManager;
        if (context != null) {

            mAudioManager = (AudioManager) Youku.context.getSystemService(Context.AUDIO_SERVICE);
            if (mMediaPlayerDelegate.isFullScreen) {
                mAudioManager.adjustVolume(0, AudioManager.FLAG_PLAY_SOUND);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    /**
     * Same calls as onVolumnUp, picked by the same full-screen test.
     */
    public void onVolumnDown() {
        AudioManager mAudioManager;
        if (context != null) {

            mAudioManager = (AudioManager) Youku.context.getSystemService(Context.AUDIO_SERVICE);
            if (mMediaPlayerDelegate.isFullScreen) {
                mAudioManager.adjustVolume(0, AudioManager.FLAG_PLAY_SOUND);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    public void onMute(boolean mute) {

    }

    /**
     * Resets everything tied to the previous video: load flags, title, bar, control clickability,
     * end page, user-play button and ad overlay.
     */
    public void onVideoChange() {
        firstLoaded = false;
        isRealVideoStart = false;
        clearPlayState();
        disableControllerWithoutHide();
        hideEndPage();
        if (userPlayButton != null) {
            userPlayButton.setVisibility(View.GONE);
        }
        dismissAD();
    }

    /**
     * Shared click handler, dispatched by view id for every view registered through
     * setClickListener.
     */
    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_detail_play_full:
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.goFullScreen();
                    }
                    break;
                case R.id.ib_detail_play_control:
                    playPause();
                    userAction();

                    break;
                case R.id.blank_left:
                case R.id.ib_detail_close_index:
                case R.id.blank_right:
                    if (indexShowView != null && indexShowView.getVisibility() == View.VISIBLE) {
                        indexShowView.setVisibility(View.GONE);
                    }
                    break;
                // Taps on the player clear pending hide timers and then act in three states.
                // Controls visible with title invisible hides the controls; controls gone with
                // title visible hides the title. In any other state both are toggled and the
                // 5-second timer restarts, e.g. both visible become both hidden.
                case R.id.ll_detail_container:
                    if (controlLayout != null && playTitleTextView != null) {
                        if (hideHandler != null) {
                            hideHandler.removeCallbacksAndMessages(null);
                        }
                        if (controlLayout != null && controlLayout.getVisibility() == View.VISIBLE
                                && playTitleTextView.getVisibility() == View.INVISIBLE) {
                            controlLayout.setVisibility(View.GONE);
                        } else if (controlLayout != null && controlLayout.getVisibility() == View.GONE
                                && playTitleTextView.getVisibility() == View.VISIBLE) {
                            hideTitle();
                        } else {
                            hideShowControl();
                            hideShowTitle();
                            userAction();
                        }

                    }
                    break;
                // Asks the host activity to start playback and hides this ad play button.
                case R.id.ib_detail_play_control_ad_play:
                    ((NewDetailActivity) context).startPlay();
                    play_adButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private void setClickable(boolean clickable, View v) {
        if (v != null) {
            v.setClickable(clickable);
        }
    }

    /**
     * Hides the control bar and makes the four control views unclickable;
     * disableControllerWithoutHide does the same but leaves visibility unchanged.
     */
    private void disableController() {
        if (controlLayout != null) {
            controlLayout.setVisibility(View.GONE);
        }

        setClickable(false, mContainerLayout); //大点击事件
        setClickable(false, play_pauseButton); //底部底层按钮  暂停和开始
        setClickable(false, videoBar); //视频进度条
        setClickable(false, full_screenButton); //切换横竖屏按钮
    }

    private void disableControllerWithoutHide() {
        setClickable(false, mContainerLayout); //大点击事件
        setClickable(false, play_pauseButton); //底部底层按钮  暂停和开始
        setClickable(false, videoBar); //视频进度条
        setClickable(false, full_screenButton); //切换横竖屏按钮
    }

    /**
     * Makes the same four views clickable again; visibility is left to the show and hide methods.
     */
    private void enableController() {
        setClickable(true, mContainerLayout); //大点击事件
        setClickable(true, play_pauseButton); //底部底层按钮  暂停和开始
        setClickable(true, videoBar); //视频进度条
        setClickable(true, full_screenButton); //切换横竖屏按钮
    }

    private void hideRetryLayout() {
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the end page and finishes the loading bar before showing the retry view, so only the
     * retry layer stays on top.
     */
    private void showRetryLayout() {
        hideEndPage();
        hideLoading();
        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the loading overlay's views again, then shows the bouncing info page on the UI thread.
     */
    @Override
    public void onVideoInfoGetting() {
        Logger.e(tag, "onVideoInfoGetting");
        initSeekLoading();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    showLoadinfo();
                }
            });
        }

    }

    /**
     * Resetting firstLoaded makes the next loaded callback resize and seek to history again. The
     * info page and spinner are removed, the 5-second hide is scheduled, video_id is refreshed and
     * infoFail is cleared so the retry button restarts the player.
     */
    @Override
    public void onVideoInfoGetted() {
        Logger.e(tag, "onVideoInfoGetted");
        firstLoaded = false;
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    hideLoadinfo();
                    hidePlayLoading();
                    if (hideHandler != null) {
                        hideHandler.removeMessages(HIDE_ALL);
                        hideHandler.sendEmptyMessageDelayed(HIDE_ALL, 5000);
                    }
                }
            });
        }

        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            video_id = mMediaPlayerDelegate.videoInfo.getVid();
        }
        infoFail = false;
    }

    /**
     * Sets infoFail so the retry button replays by vid, then shows the retry view and removes the
     * info page and spinner.
     */
    @Override
    public void onVideoInfoGetFail(boolean needRetry) {
        Logger.e(tag, "onVideoInfoGetFail");
        infoFail = true;
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                public void run() {
                    showRetryLayout();
                    hideLoadinfo();
                    hidePlayLoading();
                }
            });
        }
    }

    /**
     * Shows or hides the whole inflated layout; nothing happens if inflation failed.
     */
    public void setVisible(boolean visible) {
        if (containerView != null) {
            if (visible) {
                containerView.setVisibility(View.VISIBLE);
            } else {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the title and controls and starts the 5-second auto-hide.
     */
    public void back() {
        showTitle();
        showControl();
        userAction();
    }

    @Override
    public void onNotifyChangeVideoQuality() {
    }

    /**
     * When the delegate exists and onChangeOrient is false, the black background is set only after
     * the real video has started; otherwise the background is cleared. The ad link is then bound,
     * and any exception there is printed instead of thrown.
     */
    @Override
    public void onPluginAdded() {
        super.onPluginAdded();
        Logger.e(tag, "onPluginAdded()");
        if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.onChangeOrient) {
            Logger.e(tag, "onChangeOrient()");
            if (black != null) {
                if (isRealVideoStart) {
                    black.setBackgroundResource(R.color.black);
                }
            }
            mMediaPlayerDelegate.onChangeOrient = false;
        } else {
            Logger.e(tag, "black.setBackgroundDrawable(null)()");
            if (black != null) {
                black.setBackgroundDrawable(null);
            }
        }
        try {
            UpdateADContent();//广告数据更新
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the loading overlay visible and fills loadingTips with the detail_3g_tips string.
     */
    public void set3GTips() {
        if (seekLoadingContainerView != null) seekLoadingContainerView.setVisibility(View.VISIBLE);
        if (loadingTips != null) {
            loadingTips.setVisibility(View.VISIBLE);
            loadingTips.setText(this.getResources().getString(R.string.detail_3g_tips));
        }
    }

    /**
     * Clears title, controls and retry view, disables input and shows the ad overlay; the ad play
     * button appears only when trial is true.
     */
    public void showAD(boolean trial) {
        hideControl();
        hideTitle();
        hideRetryLayout();
        disableController();
        onAdPlaying.setVisibility(View.VISIBLE);
        if (trial == true) {
            play_adButton.setVisibility(View.VISIBLE);
        } else {
            play_adButton.setVisibility(View.GONE);
        }

    }

    public void dismissAD() {
        onAdPlaying.setVisibility(View.GONE);

    }

    /**
     * Pads single-digit counts with a zero, e.g. 7 is shown as 07 between the fixed prefix and
     * suffix, and keeps the ad overlay visible.
     */
    public void updateCount(int count) {
        if (mCountUpdateTextView != null) {
            mCountUpdateTextView.setVisibility(View.VISIBLE);
            StringBuilder mytext = new StringBuilder("\u5e7f\u544a\u5269\u4f59\u65f6\u95f4");
            if (count < 10) {
                mytext.append("0");
            }
            mytext.append(count).append("\u79d2");
            mCountUpdateTextView.setText(mytext.toString());
        }
        onAdPlaying.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the first ad entry; any exception on the way, such as a null field or an empty list,
     * yields null.
     */
    private AdvInfo getAdvInfo() {
        AdvInfo adInfo = null;
        try {
            adInfo = mMediaPlayerDelegate.videoInfo.videoAdvInfo.VAL.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            adInfo = null;
        }
        return adInfo;
    }

    /**
     * Sends the stat's URL through TaskSendStatUrl, passing a new Handler created on the calling
     * thread.
     */
    private void sendStat(Stat stat) {
        new TaskSendStatUrl(stat.U).execute(new Handler[]{new Handler()});
    }

    /**
     * Binds the ad link only when ad info exists. On click the loop leaves the CU of the last
     * entry, and an empty list leaves it null so nothing happens. A non-blank URL fires each CUM
     * stat URL of the first entry with DisposableHttpTask and opens the URL with ACTION_VIEW.
     */
    private void UpdateADContent() throws NullPointerException {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.videoAdvInfo != null) {
            final VideoAdvInfo adInfo = mMediaPlayerDelegate.videoInfo.videoAdvInfo;
            ad_more.setOnClickListener(new OnClickListener() {


                public void onClick(View v) {

                    String adurl = null;
                    int size = adInfo.VAL.size();
                    for (int i = 0; i < size; i++) {
                        adurl = adInfo.VAL.get(i).CU;
                    }

                    if (adurl != null && TextUtils.getTrimmedLength(adurl) > 0) {
                        Uri uri = Uri.parse(adurl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        AdvInfo myAdInfo = getAdvInfo();
                        for (Stat stat : myAdInfo.CUM) {
                            if (!TextUtils.isEmpty(stat.U)) {
                                DisposableHttpTask disposableHttpTask = new DisposableHttpTask(stat.U);
                                disposableHttpTask.start();
                            }
                        }
                        InteractPluginLand.this.context.startActivity(it);
                    }

                }
            });
        }
    }

    /**
     * Records that the real video has started, which onPluginAdded reads, and makes the controls
     * clickable.
     */
    @Override
    public void onRealVideoStart() {
        isRealVideoStart = true;
        enableController();

    }

}
