/*
 * Drives the small-screen player overlay on the detail screen. It inflates the interact layout and
 * wires the seek bar, the play/pause, full-screen, "more" and index buttons, and the up, down,
 * favourite, cache and share buttons to a shared click listener. It also reacts to the loading,
 * loaded, position, buffering, completion, error and video-info callbacks that the media player
 * delegate sends. Several Handlers time the UI: two animate a loading bar, one sweeps the
 * info-fetch bar, one auto-hides controls, and one turns network results into toasts and button
 * states. Flags such as error, infoFail, firstLoaded, count and isRealVideoStart are shared
 * between callbacks and decide whether a later callback acts.
 */
package com.youku.player.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.image.ImageResizer;
import com.youku.network.DisposableHttpTask;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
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
import com.youku.service.tracker.ITracker;
import com.youku.ui.activity.MyCenterSettingsActivity;
import com.youku.ui.activity.NewDetailActivity;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.widget.YoukuDialog;
import com.youku.widget.YoukuLoading;

/**
 * @description 互动插件，用来管理播放器的视频播放页面
 */
public class InteractPlugin extends PluginOverlay implements DetailMessage{
	
    private static final int MSG_INFO_FAILED = 20139;
    private static final int MSG_INFO_GETTED = 20138;
	/**
	 * Playback progress bar measured in milliseconds. Its max is the video duration, its progress
	 * follows position updates, and its secondary progress shows how much is buffered.
	 */
	SeekBar videoBar;
    private TextView playNameTextView;
    private TextView playTitleTextView;
    private ImageButton play_pauseButton;
    private ImageButton full_screenButton;
    private ImageButton play_adButton;
    /**
     * Black background behind the video. onPluginAdded paints it black, and the first position
     * update or onLoadedListener clears it.
     */
    View black;
    private RelativeLayout showMoreLayout;
    private RelativeLayout controlLayout;
    private FrameLayout interactFrameLayout;
    private ImageButton moreImageButton;
    private TextView moreTextView;
    private TextView favTextView;
    private TextView upTextView;
    private TextView downTextView;
    private LinearLayout downloadLayout;
    private ImageButton downloadImageButton;
    private LinearLayout mContainerLayout;
    TextView ad_more;
    private LinearLayout titleLayout;
    private LinearLayout upView;
    private ImageButton up;
    private LinearLayout downView;
    private ImageButton down;
    private LinearLayout favView;
    private ImageButton fav;
    private LinearLayout cacheView;
    private ImageButton cache;
    private LinearLayout shareView;
    private ImageButton share;
    private LinearLayout indexView;
    private ImageButton index;
    
    private ImageButton indexClose;
    private TextView indexPlay;
    private TextView indexCom;
    private TextView indexFav;
    private TextView indexSch;
    
    /**
     * Root view inflated by the constructor. Every init method checks it for null, because clear()
     * drops it.
     */
    private View containerView;
    private View interactView;
    private Drawable playDrawable;
    private View indexShowView;
    private View indexBlankLeft;
    private View indexBlankRight;
    
    /**
     * Inflated on its own by initLoadInfoPage. It sits inside interactFrameLayout only between
     * showLoadinfo and hideLoadinfo.
     */
    private RelativeLayout loadingInfoLayout;
    private SeekBar infoSeekBar;
    
    /**
     * Full-area overlay shown while an ad plays, so that taps do not reach the controls
     * underneath. showAD and updateCount make it visible and dismissAD hides it.
     */
    private View onAdPlaying;
    
    private String id;
    private YoukuDialog myDialog;
	private ImageButton userPlayImageButton;
	private ImageView userPlayButton;
	/**
	 * Shared value, roughly 0 to 100, of the seek-loading bar. seekHandler and seekendHandler both
	 * change it, and showLoading and OnPreparedListener reset it to 0.
	 */
	private int seekcount = 0;
    //handler处理快速自增seek事务
    private Handler seekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // clear() nulls playLoadingBar, so a message still queued after teardown stops here
            // and schedules nothing more.
            if (null == seekHandler || null == playLoadingBar) {
                return;
            }
            if (msg.what == 1111) {// 匀速增长
                // Wraps the slow loop so the bar never looks finished while loading goes on. For
                // example, 94 becomes 96, and on the next tick 96 resets to 0 and then becomes 2.
                if (seekcount >= 95) {
                    seekcount = 0;
                }
                seekcount = seekcount + 2;
                seekHandler.sendEmptyMessageDelayed(1111, 100L);
                playLoadingBar.setProgress(seekcount);
            } else {// 快速增长
                // The fast finish takes over, so the pending slow tick is removed, or both loops
                // would keep running.
                seekHandler.removeMessages(1111);// 移除匀速增长
                // Stopping point of the fast finish. Starting from 40, the ticks give 50, 60, 70,
                // 80 and 90, and the next message sees 90, keeps the bar there and hides
                // seekLoadingContainerView.
                if (seekcount >= 90) {// 不自增
                    if (null != playLoadingBar) {
                        playLoadingBar.setProgress(seekcount);
                    }
                    if (seekLoadingContainerView != null) {
                        seekLoadingContainerView.setVisibility(View.GONE);
                    }
                } else {// 自增
                    seekcount = seekcount + 10;
                    if (null != playLoadingBar) {
                        playLoadingBar.setProgress(seekcount);
                    }
                    seekHandler.sendEmptyMessageDelayed(1112, 50L);
                }
            }
        };
    };
    /**
     * Started once by onLoadedListener. It adds 1 to seekcount if it is below 100, then sends
     * what=0 to seekHandler after 10 ms, which falls into the fast-finish branch.
     */
    private Handler seekendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// 快速增长
            if (seekcount < 100) {// 自增
                seekcount = seekcount + 1;
                if (null != playLoadingBar) {
                    playLoadingBar.setProgress(seekcount);
                }
                if (null != seekHandler) {
                    seekHandler.sendEmptyMessageDelayed(0, 10L);
                }
            }
        }
    };
    /**
     * Position, 0 to 100, of the info-fetch bar. loadinfoseekend records whether the sweep is
     * currently going down.
     */
    private int loadinfoseek = 0;
    private boolean loadinfoseekend = false;
    /**
     * Moves infoSeekBar back and forth by 1 every 50 ms, so one full sweep from 0 to 100 takes
     * about 5 seconds.
     */
    private Handler loadInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// 往复增减
            if (loadinfoseek == 0) {
                loadinfoseekend = false;
            }
            // At 100 the direction flips to decreasing, and at 0 it flips back to increasing, so
            // the value stays within 0 to 100.
            if (loadinfoseek == 100) {
                loadinfoseekend = true;
            }
            if (!loadinfoseekend) {// 自增
                loadinfoseek = loadinfoseek + 1;
            } else {
                loadinfoseek = loadinfoseek - 1;
            }
            if (null != infoSeekBar) {
                infoSeekBar.setProgress(loadinfoseek);
            }
            // The loop reschedules itself without end. Only removeCallbacksAndMessages in
            // hideLoadinfo or clear() stops it.
            if (null != loadInfoHandler) {
                loadInfoHandler.sendEmptyMessageDelayed(0, 50L);
            }
        }
    };

    /**
     * Set by setAutoPlay. When false and the user has not pressed play, onLoadingListener returns
     * without showing the loading view.
     */
    private boolean autoPlay = true;
    /**
     * Not read or written anywhere else in this class.
     */
    protected long lastInteractTime = 0L;
    private LinearLayout goRetry;
    private View retryView;
    /**
     * Listener for videoBar. The actual seek happens only when the finger lifts, in seekChange.
     * Progress changes only refresh the play/pause icon.
     */
    SeekBar.OnSeekBarChangeListener mBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekChange(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // With a network and a user drag, the progress is set to the value just reported.
            // Without a network the thumb still moves, but no seek follows until the finger lifts
            // and seekChange checks the network again.
            if (Util.hasInternet() && fromUser) {
                seekBar.setProgress(progress);
            }
            // Runs on every progress change, including the ones from position updates, so the icon
            // always matches isPlaying().
            changePlayPause();
        }
    };
    /**
     * One listener shared by most widgets set up in initPlayLayout and initIndexLayout. It
     * switches on the view id, so each button and its surrounding layout share a case.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ib_detail_play_full:// 全屏控制按钮
                if (null != mMediaPlayerDelegate) {
                	mMediaPlayerDelegate.goFullScreen();
                }
                break;
            case R.id.ib_detail_play_control:// 播放暂停控制按钮
                // Needs videoInfo, so play/pause does nothing before video info is available.
                if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
                	if (mMediaPlayerDelegate.isPlaying()) {
                	    mMediaPlayerDelegate.pause();
                        if (null != play_pauseButton) {
                            play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
                        }
                        YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("小播放器播放点击",
                                "详情页");
                    } else {
                        startPlay();
                    }
                    // Every play or pause restarts the 5 second auto-hide countdown for the title
                    // and the controls.
                    userAction();
                }
                break;
            case R.id.ll_interact_up:
            case R.id.iv_detail_up:// 顶
                if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
                    video_id = mMediaPlayerDelegate.videoInfo.getVid();
                }
                // isUpdown returns true when a local status already exists and shows its own toast
                // in that case, so the empty branch is intended to skip any request.
                if (isUpdown(1)) {// 不能顶
                } else {// 可以顶，执行设置顶操作
                    // Sends the request first and then sets the "up" state in the UI right away.
                    // If the request fails, handler message 11 resets it through clearUp.
                    upVideo();
                    if (Util.hasInternet()) {
                        setUp();
                    }
                }
                break;
            case R.id.ll_interact_down:
            case R.id.iv_detail_down:// 踩
                if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
                    video_id = mMediaPlayerDelegate.videoInfo.getVid();
                }
                if (isUpdown(-1)) {// 不能踩
                    
                } else {// 可以踩
                    // Here the dislike state is shown before the request. Failure message 21
                    // resets it through clearDown.
                    if (Util.hasInternet()) {
                        setDown();
                    }
                    downVideo();
                }
                break;
            case R.id.ll_interact_fav:
            case R.id.iv_detail_favorite:// 收藏
                if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
                    video_id = mMediaPlayerDelegate.videoInfo.getVid();
                }
                // favoriteVideo reads video_id, which the lines above refresh from the current
                // videoInfo.
                favoriteVideo();
                
                break;
            case R.id.ll_interact_cache:
            case R.id.iv_detail_cache:
            case R.id.ll_download:
            case R.id.ib_detail_download:// 缓存
                startCache();
                YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("小播放器缓存点击",
                        "详情页");
                break;
            case R.id.ll_interact_share:
            case R.id.iv_detail_share:// 分享
                // Closes the interact panel first, so it is not left open behind the share screen.
                hideShowInteract();
                share();
                break;
            case R.id.ll_interact_index:
            case R.id.iv_detail_index:// 指数
                showIndex();
                break;
            case R.id.iv_detail_play_top_more:
            case R.id.rl_show_more:
            case R.id.tv_detail_play_more:// 显示互动布局
                hideShowInteract();
                // Clears every pending hide message, so the panel just opened is not hidden by the
                // countdown.
                if (null != hideHandler) {
                    hideHandler.removeCallbacksAndMessages(null);
                }
                YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("小播放器更多点击",
                        "详情页");
                break;
            case R.id.blank_left:
            case R.id.ib_detail_close_index:
            case R.id.blank_right:
                // Closing the index view brings the interact panel and the title back, because
                // showIndex hid the panel when it opened the index.
                if (null != indexShowView && indexShowView.getVisibility() == View.VISIBLE) {
                    indexShowView.setVisibility(View.GONE);
                    if (null != interactView) {
                        interactView.setVisibility(View.VISIBLE);
                    }
                    showTitle();
                }
                break;
            // Tapping the video area cycles through three states. If only the controls show, they
            // are hidden. If only the title shows, it is hidden. Otherwise both are toggled and
            // the 5 second auto-hide is restarted.
            case R.id.ll_detail_container:// 控制布局
                // A return from onClick ends the handling of this tap without running the other
                // cases.
                if (null == controlLayout || null == titleLayout) {
                    return;
                }
                if (null != hideHandler) {
                    hideHandler.removeCallbacksAndMessages(null);
                }
                if (null != controlLayout && controlLayout.getVisibility() == View.VISIBLE
                        && null != titleLayout && titleLayout.getVisibility() == View.INVISIBLE) {// 仅隐藏控制栏
                    if (null != controlLayout) {
                        controlLayout.setVisibility(View.GONE);
                    }
                } else if (null != controlLayout && controlLayout.getVisibility() == View.GONE
                        && null != titleLayout && titleLayout.getVisibility() == View.VISIBLE) {
                    hideTitle();
                } else {
                    hideShowControl();
                    showHideTitle();
                    userAction();
                }
                break;
            case R.id.ib_detail_play_control_ad_play:// 点击开始播放
                startPlay();
                // The ad play button is hidden once tapped, and showAD shows it again when an ad
                // needs a tap to start.
                play_adButton.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };
	private FrameLayout playerView;
    /**
     * Shown when autoplay is off. Pressing it starts playback, unlocks the controls and marks the
     * video as started by the user.
     */
    private View.OnClickListener userPlayClickListener = new View.OnClickListener() {// 点击播放按钮
        @Override
        public void onClick(View v) {// 使播放布局可点击
            enableController();
            if (null != mMediaPlayerDelegate) {
                mMediaPlayerDelegate.start();
                if (null != mMediaPlayerDelegate.videoInfo) {
                    TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(),
                            "200", Youku.isLogined);
                }
                // With changeAutoPlay true, setAutoPlay and onLoadingListener no longer treat this
                // video as waiting for the user.
                mMediaPlayerDelegate.changeAutoPlay = true;
            }
            if (null != userPlayButton) {// 隐藏播放按钮
                userPlayButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles the delayed hide messages posted by userAction and hideShowInteract. Any new user
     * action clears its queue, so only the most recent countdown fires.
     */
    private Handler hideHandler = new Handler() {// 用于隐藏一些控制
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case HIDE_CONTROL:
                if (null != controlLayout) {
                    controlLayout.setVisibility(View.GONE);
                }
                if (null != play_pauseButton) {
            		play_pauseButton.setVisibility(View.GONE);
                }
                break;
            case HIDE_TITLE:
                hideTitle();
                break;
            // HIDE_ALL, posted by userAction, hides the title (which also closes the interact
            // panel) and the control bar, but leaves the play/pause button's visibility unchanged.
            case HIDE_ALL:
                hideTitle();
                hideControl();
                break;
            default:
                break;
            }
        }
    };
    private final int HIDE_CONTROL = 1001;
    private final int HIDE_TITLE = 1002;
    private final int HIDE_ALL = 1003;
    /**
     * The owning activity. It is used for runOnUiThread, for preferences and for the
     * activity-level player actions such as startPlay, alertRetry and setSurfaceBlack.
     */
    private NewDetailActivity context;
    
    /**
     * Passed to the cache start call in startCache. The delegate is told through downloadSucc each
     * time one item is prepared, and the all-prepared event is ignored.
     */
    private  IDownload.OnPreparedCallback mStartCacheOnProcessorPrepared = new IDownload.OnPreparedCallback() {
        @Override
        public void onOnePrepared() {
            if (mMediaPlayerDelegate != null) {
                mMediaPlayerDelegate.downloadSucc();
            }
        }
        @Override
        public void onAllPrepared() {}
    };
    
    /**
     * Video id used by the up, down, favourite and cache actions. It is refreshed from videoInfo
     * before most uses and when new video info arrives.
     */
    private String video_id;
    protected int selectedFormat = 5;
    private Handler handler;
    {
    	// Receives the results of the network requests and the preference changes on the main
    	// thread. The what codes pair up: 10 and 11 for up, 20 and 21 for down, 202 and 203 for
    	// favourite, plus 205 and 207.
    	handler = new Handler() {
    		@Override
    		public void handleMessage(Message message) {
    			switch (message.what) {
    			case 10:// 顶成功
    				// After a successful request the stored local status is read again. If it is
    				// still 0, updown_Toast writes the new status, and updown_setButtonStatus then
    				// applies it to the labels and to the delegate.
    				updown_Toast(UpDown.getStatus(context, video_id),1);
    				updown_setButtonStatus();    				
    				break;
    			case 20:// 踩成功
    				updown_Toast(UpDown.getStatus(context, video_id),-1);
    				updown_setButtonStatus();
    				break;
    			case 21:// 踩失败
    				// On failure a toast is shown only if a status was already stored, and the
    				// optimistic dislike UI is then undone.
    				int downStatus = UpDown.getStatus(context, video_id);
    				if (0 != downStatus) {
    					updown_Toast(downStatus,-1);
    				}
    				clearDown();
    				break;
    			case 11:// 顶失败
    				int upStatus = UpDown.getStatus(context, video_id);
    				if (0 != upStatus) {
    					updown_Toast(upStatus,1);
    				}
    		    	clearUp();
    				break;
    			case 202: // 收藏成功
    				// The delegate handles the success notice, and may pass it on to other
    				// plugins.
    				if (null != mMediaPlayerDelegate) {
    					mMediaPlayerDelegate.onFav();
    				}
    				break;
    			case 203:// 收藏失败
    				clearFav();
    				Util.showTips(R.string.info_toast_fav_5);
    				break;
    			// Reads the preference key "ifautoplay", which defaults to true. The play button
    			// stays hidden while autoplay is on and shows while it is off.
    			case 205:// 根据自动播放设置显示或隐藏播放按钮
    				SharedPreferences sp = PreferenceManager
    						.getDefaultSharedPreferences(context);
    				if (null != sp && sp.getBoolean("ifautoplay", true)) {
    					if (null != userPlayImageButton) {
    						userPlayImageButton.setVisibility(View.GONE);
    					}
    				} else {
    					if (null != userPlayImageButton) {
    						userPlayImageButton.setVisibility(View.VISIBLE);
    					}
    				}
    				break;
    			case 207:// 用户登出
    				// After a logout the up, down and favourite buttons and the title go back to
    				// their neutral state.
    				clearUpDown();
    				break;
    			default:
    				break;
    			}
    		}
    	};
    }
    
    private TextView loadingTips;// 缓冲提示
    /**
     * Ad countdown label filled by updateCount.
     */
    private TextView mCountUpdateTextView;// 广告剩余时间
    /**
     * Set by onErrorListener. While true, onLoadingListener and onCompletionListener do nothing.
     * onLoadedListener and the retry button set it back to false.
     */
    private boolean error;
    private ImageView mSwitchPlayer;// 播放器的切换按钮
    private LinearLayout nextLayout;
    private LinearLayout replayLayout;
    private View endPageView;               //播放结束页
    /**
     * Remembers the last buffering percent of 100. Within this class it is only set in
     * onBufferingUpdateListener, so only the first report of 100 skips the update.
     */
    int Adaptation_lastPercent = 0;
    private final String tag = "interactplugin";
    /**
     * 0 means the next onLoadedListener still has to set the bar max and the title. It is bumped
     * there and reset by clearPlayState and onCompletionListener.
     */
    int count = 0;
    /**
     * Guards the one-time work done on the first load of a video: resizing to the small screen and
     * seeking to the saved history. Anything that starts a new video resets it.
     */
    private boolean firstLoaded = false;

    /**
     * Its handleMessage reads msg.what and does nothing else. clear() still empties its queue.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgid = msg.what;
        }
    };
    /**
     * Set when video info fails to load. The retry button then asks for the video info again
     * instead of restarting the player.
     */
    private boolean infoFail = false;
    /**
     * Set by onRealVideoStart. onPluginAdded uses it to decide whether to paint the background
     * black.
     */
    boolean isRealVideoStart = false;
    private View seekLoadingContainerView;  // 滑动条加载
    private SeekBar playLoadingBar;         // 缓冲条

    
    /**
     * Inflates the layout without a parent and adds it to this overlay. The views it holds are
     * then looked up once by initPlayLayout, which needs containerView to be set first.
     */
    public InteractPlugin(NewDetailActivity context,
            MediaPlayerDelegate mediaPlayerDelegate) {
        super(context, mediaPlayerDelegate);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        containerView = mLayoutInflater.inflate(R.layout.plugin_detail_play_interact, null);
        // The video id is cached only if video info already exists. Otherwise onVideoInfoGetted or
        // the click handlers fill it later.
        if(null!=mediaPlayerDelegate&&null!=mediaPlayerDelegate.videoInfo){
        	video_id = mediaPlayerDelegate.videoInfo.getVid();
        }
        addView(containerView);
        initPlayLayout();
    }
    /**
     * Tears the overlay down. All six handlers are emptied first, because seekHandler and
     * loadInfoHandler reschedule themselves and would keep running against the views.
     */
    public void clear() {
    	seekHandler.removeCallbacksAndMessages(null);
    	seekendHandler.removeCallbacksAndMessages(null);
    	loadInfoHandler.removeCallbacksAndMessages(null);
    	hideHandler.removeCallbacksAndMessages(null);
    	playHandler.removeCallbacksAndMessages(null);
    	handler.removeCallbacksAndMessages(null);
    	
    	// Nulling playLoadingBar also makes any seekHandler message that is still queued return at
    	// its null check.
    	playLoadingBar = null;
    	seekLoadingContainerView = null;
    	black = null;
    	if (null != showMoreLayout) {
    		showMoreLayout = null;
		}
    	moreImageButton = null;
    	moreTextView = null;
    	downloadImageButton = null;
    	downloadLayout = null;
    	
    	interactView = null;
    	// The listeners are removed before the references are dropped, so the views no longer
    	// point back to this plugin.
    	mContainerLayout.setOnClickListener(null);
    	mContainerLayout = null;
    	
    	interactFrameLayout = null;
    	
    	userPlayButton.setOnClickListener(null);
    	userPlayButton.setImageBitmap(null);
    	userPlayButton = null;
    	
    	containerView = null;
    }
    
    /**
     * Wires the retry button inside view_restart. What a press does depends on infoFail and on the
     * network state.
     */
    private void initRetry() {
    	if(null!=containerView){
    		retryView = containerView.findViewById(R.id.view_restart);
    		goRetry = (LinearLayout) containerView.findViewById(R.id.go_retry);
    		if (null != goRetry) {
    			goRetry.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					error = false;
    					// Offline, the button only shows a tip and asks the activity to show its
    					// own retry alert. The retry layout stays visible.
    					if (!Util.hasInternet()) {
    						Util.showTips(R.string.download_no_network);
    						context.alertRetry();
    					} else {
    						if(null!=retryView){
    							retryView.setVisibility(View.GONE);
    						}
    						if (null != mMediaPlayerDelegate) {
    							if (!infoFail) {
    								// The old player is released before setFirstUnloaded, start
    								// and retry. showLoading then starts the loading bar, because
    								// the seekcount animation runs only while its container is
    								// hidden.
    								mMediaPlayerDelegate.release();
    								//刷新seek
    								mMediaPlayerDelegate.setFirstUnloaded();
    								
    								mMediaPlayerDelegate.start();
    								mMediaPlayerDelegate.retry();
    								showLoading();
    							} else {
    								// 重试按钮重新请求视频信息
    								if (mMediaPlayerDelegate != null
    										&& mMediaPlayerDelegate.videoInfo != null) {
    									mMediaPlayerDelegate
    											.playVideo(mMediaPlayerDelegate.videoInfo.getVid());
    									mMediaPlayerDelegate.setFirstUnloaded();
    								} else if (!TextUtils
    										.isEmpty(mMediaPlayerDelegate.nowVid)) {
    									mMediaPlayerDelegate
    											.playVideo(mMediaPlayerDelegate.nowVid);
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
     * Looks up and wires every widget of the inflated layout, sets the starting visibility and
     * clickability, and ends with the retry, end-page and info-page setup. The end page and the
     * info page are inflated on their own.
     */
    private void initPlayLayout() {
    	if(null!=containerView){
	        //load
	        seekLoadingContainerView = containerView.findViewById(R.id.seek_loading_bg);
	        
	        //广告布局
	        onAdPlaying = containerView.findViewById(R.id.play_ad_play);
	        // The ad overlay starts hidden with no click listener, so it blocks touches only while
	        // showAD keeps it visible.
	        onAdPlaying.setVisibility(View.GONE);
	        onAdPlaying.setOnClickListener(null);
	        //黑色背景
	        black = containerView.findViewById(R.id.black_bg);
	        
	        mContainerLayout = (LinearLayout) containerView.findViewById(R.id.ll_detail_container);
	        interactFrameLayout = (FrameLayout) containerView.findViewById(R.id.fl_interact);
	        setClickListener(mContainerLayout);
	        showMoreLayout = (RelativeLayout)containerView.findViewById(R.id.rl_show_more);
	        moreImageButton = (ImageButton) containerView.findViewById(R.id.iv_detail_play_top_more);
	        moreTextView = (TextView) containerView.findViewById(R.id.tv_detail_play_more);
	        setClickListener(moreTextView);
	        downloadImageButton = (ImageButton) containerView.findViewById(R.id.ib_detail_download);
	        downloadLayout = (LinearLayout) containerView.findViewById(R.id.ll_download);
	        //全屏按钮
	        mSwitchPlayer = (ImageView)containerView.findViewById(R.id.gofullscreen);
	        ad_more = (TextView)containerView.findViewById(R.id.ad_more);
	        mCountUpdateTextView = (TextView)containerView.findViewById(R.id.my_ad_count);
	        // This button has its own listener and no null check on the delegate, unlike the
	        // shared listener.
	        mSwitchPlayer.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                mMediaPlayerDelegate.goFullScreen();
	            }
	        });
	        setClickListener(downloadLayout);
	        setClickListener(moreImageButton);
	        setClickListener(downloadImageButton);
	        setClickListener(showMoreLayout);
	        // The "more" entry and the video area start out not clickable. enableController
	        // unlocks them once playback really begins.
	        moreImageButton.setClickable(false);
	        showMoreLayout.setClickable(false);
	        mContainerLayout.setClickable(false);
	        
	        interactView = containerView.findViewById(R.id.layout_pop_middle);
	        if (interactView != null) {
		        upView = (LinearLayout) interactView.findViewById(R.id.ll_interact_up);
		        up = (ImageButton) interactView.findViewById(R.id.iv_detail_up);
		        setClickListener(upView);
		        setClickListener(up);
		        
		        downView = (LinearLayout) interactView.findViewById(R.id.ll_interact_down);
		        down = (ImageButton) interactView.findViewById(R.id.iv_detail_down);
		        setClickListener(down);
		        setClickListener(downView);
		        
		        favView = (LinearLayout) interactView.findViewById(R.id.ll_interact_fav);
		        fav = (ImageButton) interactView.findViewById(R.id.iv_detail_favorite);
		        setClickListener(fav);
		        setClickListener(favView);
		        
		        cacheView = (LinearLayout) interactView.findViewById(R.id.ll_interact_cache);
		        cache = (ImageButton) interactView.findViewById(R.id.iv_detail_cache);
		        setClickListener(cache);
		        setClickListener(cacheView);
		        
		        shareView = (LinearLayout) interactView.findViewById(R.id.ll_interact_share);
		        share = (ImageButton) interactView.findViewById(R.id.iv_detail_share);
		        setClickListener(share);
		        setClickListener(shareView);
		        
		        indexView = (LinearLayout) interactView.findViewById(R.id.ll_interact_index);
		        index = (ImageButton) interactView.findViewById(R.id.iv_detail_index);
		        setClickListener(index);
		        setClickListener(indexView);
		        
		        upTextView = (TextView) interactView.findViewById(R.id.tv_detail_up);
		        downTextView = (TextView) interactView.findViewById(R.id.tv_detail_down);
		        favTextView = (TextView) interactView.findViewById(R.id.tv_detail_favorite);
		        // 已收藏的视频直接显示收藏状态
		        if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo
		                && mMediaPlayerDelegate.videoInfo.isFaved) {
		        	if (null != fav) {
		        		fav.setClickable(false);
		        	}
		        	onFavor();
		        }
	        }
	        controlLayout = (RelativeLayout) containerView.findViewById(R.id.layout_play_control);
	        if (controlLayout != null) {
	        	// The control bar starts hidden. A tap on the video area, back() or showControl
	        	// shows it.
	        	controlLayout.setVisibility(View.GONE);
			}
	        videoBar = (SeekBar) containerView.findViewById(R.id.sb_detail_play_progress);
	        if (videoBar != null) {
				videoBar.setOnSeekBarChangeListener(mBarChangeListener);
			}
	        play_pauseButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_control);
	        play_adButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_control_ad_play);
	        full_screenButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_full);
	        setClickListener(play_pauseButton);
	        setClickListener(full_screenButton);
	        setClickListener(play_adButton);
	        indexShowView = containerView.findViewById(R.id.detail_pop_show_index);
	        playTitleTextView = (TextView)containerView.findViewById(R.id.tv_detail_play_title);
	        titleLayout = (LinearLayout)containerView.findViewById(R.id.layout_title);
	        setClickListener(titleLayout);
	        initIndexLayout();
	        initSeekLoading();
	        if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
	        	// Sets the bar range to the duration in milliseconds, so positions from the player
	        	// map straight to progress.
	        	videoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
			}
	        userPlayButton = (ImageView)containerView.findViewById(R.id.ib_user_play);
	        if (null != userPlayButton) {
	        	userPlayButton.setOnClickListener(userPlayClickListener);
	        	// The big play button starts hidden. setAutoPlay(false) shows it when playback
	        	// waits for the user.
	        	userPlayButton.setVisibility(View.GONE);
	        }
	        //播放按钮
	        if (null != mMediaPlayerDelegate) {
	        	// Sets the starting play/pause icon to match the state the delegate reports.
	        	if (mMediaPlayerDelegate.isPlaying()) {
	        		play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
	        	} else {
	        		play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
	        	}
			}
	        
	        //网络出错时重试
	        initRetry();
	        //加载结束页
	        initEndPage();
	        //加载缓冲页
	        initLoadInfoPage();
    	}
    }
    
    /**
     * @description 初始化结束页，显示播放相关（下一个视频或重新播放）
     */
    private void initEndPage(){
    	// Inflates the end page without attaching it. goReplayPage and goReplayNextPage add it to
    	// interactFrameLayout, and hideEndPage removes it.
    	if(null != context){
    		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
    		if (mLayoutInflater != null) {
            	endPageView = mLayoutInflater.inflate(R.layout.detail_play_end_page, null);
            	if(null != endPageView){
            		nextLayout = (LinearLayout)endPageView.findViewById(R.id.ll_next_play);
                    replayLayout = (LinearLayout)endPageView.findViewById(R.id.ll_replay);
                    if(null != nextLayout){
                        nextLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a network the "next" tap is ignored, and the end page
                                // stays up.
                                if (Util.hasInternet()) {
                                	playNextVideo();
                                    hideEndPage();
                                    restartFromComplete();
                                }
                            }
                        });
                    }
                    if(null != replayLayout){
                        replayLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//重播
                            	if(null!=mMediaPlayerDelegate){
                            		// Replay releases the player, starts it again, zeroes the
                            		// stored progress and seeks to 0. Without the zero, the saved
                            		// progress could put playback back near the end.
                            		mMediaPlayerDelegate.release();
                            		//刷新seek
    								mMediaPlayerDelegate.setFirstUnloaded();
    								
                            		mMediaPlayerDelegate.start();
                            		if(null!=mMediaPlayerDelegate.videoInfo){
                            			mMediaPlayerDelegate.videoInfo.setProgress(0);
                            		}
                            		mMediaPlayerDelegate.seekTo(0);
                            		hideEndPage();
                            		restartFromComplete();
                            	}
                            }
                        });
                    }
            	}
            }
    	}
    }
    /**
     * @description 初始化视频请求页
     */
    private void initLoadInfoPage(){
        // Only inflates the info-fetch page and keeps its bar for loadInfoHandler. showLoadinfo
        // attaches it.
        if(null != context){
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            if (mLayoutInflater != null) {
            	loadingInfoLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.detail_loading_info_page, null);
            	if(null != loadingInfoLayout){
            	    infoSeekBar = (SeekBar)loadingInfoLayout.findViewById(R.id.loading_info_seekbar);
            	}
            }
        }
    }
    /**
     * @description 初始化Seek布局，用来开始加载的过程，名称，loading，seek seek滑动条
     */
    private void initSeekLoading() {
        // Called again by onVideoInfoGetting, so the views are looked up again and the listener is
        // attached again for each new video.
        if (null != seekLoadingContainerView ) {
            playNameTextView = (TextView)seekLoadingContainerView.findViewById(R.id.detail_play_load_name);
            playLoadingBar = (SeekBar) seekLoadingContainerView.findViewById(R.id.loading_seekbar);
            loadingTips = (TextView) seekLoadingContainerView.findViewById(R.id.loading_tips);
            if (playLoadingBar != null) {
                playLoadingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {
                        // A drag by the user only turns off loading tracking. Changes made by the
                        // code are written back unchanged.
                        if (fromUser == true) {// 只响应系统监听SEEK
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
     * 滑动条加载 显示滑动条加载
     */
    public void showLoading() {
        // Shows the seek-loading view with the bar animation, the title, and a tip or a plain
        // background, depending on how far the video has played. It does nothing while an ad is
        // showing.
        Logger.e(tag, "showLoading()");
        if (mMediaPlayerDelegate.isADShowing) {
            Logger.e(tag, "mMediaPlayerDelegate.isADShowing()");
            return;
        }
        // The animation starts only when the view goes from hidden to shown. Repeated calls while
        // it is visible start no second message loop.
        if (seekLoadingContainerView != null
                && seekLoadingContainerView.getVisibility() == View.GONE) {
            if (seekLoadingContainerView != null) {
                seekLoadingContainerView.setVisibility(View.VISIBLE);
            }
            seekcount = 0;
            if (seekendHandler != null) {
                seekHandler.sendEmptyMessageDelayed(1111, 0L);
            }
        }
        if(null!= mMediaPlayerDelegate && null!= mMediaPlayerDelegate.videoInfo && !DetailUtil.isEmpty(mMediaPlayerDelegate.videoInfo.getTitle())){
            if(null!=playNameTextView){
                playNameTextView.setText(mMediaPlayerDelegate.videoInfo.getTitle());
            }
        }
        // Progress above 1000 ms means playback is resuming. The tip and the name are hidden, and
        // after the first load the background is cleared, so the current frame stays visible.
        // Otherwise the full loading screen with its background is shown.
        if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo && mMediaPlayerDelegate.videoInfo.getProgress() > 1000) {
            if (loadingTips != null) {
                loadingTips.setVisibility(View.GONE);
            }
            if (playNameTextView != null) {
                playNameTextView.setVisibility(View.GONE);
            }
            if (seekLoadingContainerView != null && firstLoaded) {
                seekLoadingContainerView.setBackgroundResource(0);
            }
        } else {
            if (loadingTips != null) {
                loadingTips.setText(getResources().getString(
                        R.string.player_tip_loading));
                loadingTips.setVisibility(View.VISIBLE);
            }
            if (playNameTextView != null) {
                playNameTextView.setVisibility(View.VISIBLE);
            }
            if (seekLoadingContainerView != null) {
                seekLoadingContainerView
                        .setBackgroundResource(R.drawable.bg_play);
            }
        }
    }

    /**
     * 滑动条加载 隐藏滑动条加载
     */
    public void hideLoading() {
    	// Does not hide the view directly. It posts 1112, so the bar finishes with the fast +10
    	// steps, and seekHandler hides the view once it reaches 90.
    	if(null!=context){
    		context.runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
    				if (null != seekHandler) {
    					seekHandler.sendEmptyMessageDelayed(1112, 50L);
    				}
    			}
    		});
    	}
    }

    /******************************* 视频请求页 显示与隐藏 ***********************************/
    private void showLoadinfo() {
    	if(null!=context){
    		context.runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
    				if(null != interactFrameLayout){
    					// Removing the view first means a repeated call never adds the same child
    					// twice. A view that already has a parent would make addView throw.
    					interactFrameLayout.removeView(loadingInfoLayout);
                        interactFrameLayout.addView(loadingInfoLayout);
    				}
                    if (loadInfoHandler != null) {
                        // Starts the sweep. hideLoadinfo removes the page and stops the loop.
                        loadInfoHandler.sendEmptyMessage(0);
                    }
    			}
    		});
    	}
    }
    
    private void hideLoadinfo(){
        if(null != context){
            context.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if(null != interactFrameLayout){
                        interactFrameLayout.removeView(loadingInfoLayout);
                    }
                    if(null != loadInfoHandler){
                        loadInfoHandler.removeCallbacksAndMessages(null);
                    }
                }
            });
        }
    }
    /******************************* 视频请求页 显示与隐藏 ***********************************/
    /**
     * 3G显示点击按钮，点击开始播放
     * 
     * @param autoplay
     */
    public void setAutoPlay(boolean autoplay) {
        // If autoplay is off and the user has not yet chosen to play, the big play button is
        // shown, the controls are locked and the loading bar is finished off. Otherwise the button
        // is hidden.
        this.autoPlay = autoplay;
        if (null != userPlayButton) {
            if (!autoplay && null != mMediaPlayerDelegate && !mMediaPlayerDelegate.changeAutoPlay) {
            		if (null != userPlayButton) {
            			userPlayButton.setVisibility(View.VISIBLE);
            		}
                    //控制下总体播放布局，使不可点击		
                    disableController();
                hideLoading();
            } else {
            	if (null != userPlayButton) {
            		userPlayButton.setVisibility(View.GONE);
            	}
            }
        }
    }

    /**
     * 获取视频标题布局
     * 
     * @return
     */
    public int getTitleHeight() {
        // Returns the height from the title's layout params, not its measured size. A match-parent
        // or wrap-content setting comes back as a negative constant, and missing params give 0.
        int height = 0;
        if (playTitleTextView != null) {
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) playTitleTextView
                    .getLayoutParams();
            if (mParams != null) {
                height = mParams.height;
            }
        }
        return height;
    }
    /***************************** 播放布局相关 操作 *****************************/
    protected void seekChange(SeekBar seekBar) {
        // Applies a finished drag. Dropping the thumb at the very end counts as completion, for
        // example progress 120000 with max 120000. Any other value sets the stored progress,
        // starts playback if it was paused and seeks there.
        if (Util.hasInternet() && null != mMediaPlayerDelegate) {
            // The max must be above 0, so before a duration is set a drag to the end is not
            // treated as completion.
            if (null != seekBar && seekBar.getProgress() == seekBar.getMax() && seekBar.getMax() > 0) {
                if (mMediaPlayerDelegate.videoInfo != null) {
                    mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo.getDurationMills());
                }
                mMediaPlayerDelegate.onComplete();
            } else if (null!=mMediaPlayerDelegate) {
                if (mMediaPlayerDelegate.videoInfo != null) {
                    mMediaPlayerDelegate.videoInfo.setProgress(seekBar.getProgress());
                }
                // Playback is started before the seek, so dragging while paused also resumes it.
                if (!mMediaPlayerDelegate.isPlaying()) {
                    startPlay();
                }
                mMediaPlayerDelegate.seekTo(seekBar.getProgress());
                YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("小播放器拖动seek",
                        "详情页");
            }
        }
    }

    // 播放图标更换
    private void changePlayPause() {
    	// Chooses the icon from the delegate's playing state: the pause icon while playing, the
    	// play icon otherwise.
    	if(null!=play_pauseButton && null!=mMediaPlayerDelegate){
			if (mMediaPlayerDelegate.isPlaying()) {
				play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
			} else {
				play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
			}
		}
    }
    /**
     * Null-safe wiring to the shared clickListener, so widgets missing from a layout are skipped.
     */
    private void setClickListener(View view){
    	if(null!=view){
    		view.setOnClickListener(clickListener);
    	}
    }
	/**
	 * 设置指数布局数据 播放数 评论数 收藏数 搜索数
	 * 
	 * @param playtimes
	 *            播放总数
	 * @param comtimes
	 *            评论总数
	 * @param favtimes
	 *            收藏总数
	 * @param searchtimes
	 *            相关搜索总数
	 */
	public void setIndex(String playtimes, int comtimes, int favtimes,
			int searchtimes) {
		// The counts are written only if all four labels exist. Playtimes arrives already
		// formatted as a String, and the other three are turned into text here.
		if (null != indexPlay && null != indexCom && null != indexFav
				&& null != indexSch) {
			indexPlay.setText(playtimes);
			indexCom.setText(String.valueOf(comtimes));
			indexFav.setText(String.valueOf(favtimes));
			indexSch.setText(String.valueOf(searchtimes));
		}
	}

	/**
	 * The close button and the two blank side areas all close the index view through the shared
	 * listener.
	 */
	private void initIndexLayout() {// 初始化指数布局
		if(null!=containerView){
			indexClose = (ImageButton) containerView
					.findViewById(R.id.ib_detail_close_index);
			setClickListener(indexClose);
			indexPlay = (TextView) containerView
					.findViewById(R.id.detail_index_play_count);
			indexCom = (TextView) containerView
					.findViewById(R.id.detail_index_comment_count);
			indexFav = (TextView) containerView
					.findViewById(R.id.detail_index_fav_count);
			indexSch = (TextView) containerView
					.findViewById(R.id.detail_index_search_count);
			indexBlankLeft = (View) containerView
					.findViewById(R.id.blank_left);
			indexBlankRight = (View) containerView
					.findViewById(R.id.blank_right);
			setClickListener(indexBlankLeft);
			setClickListener(indexBlankRight);
		}
	}
	/**
	 * Sets only the index view's height and makes it fill the parent's width.
	 */
	public void setIndexHeight(int height, int margintop) {
		if (null != indexShowView) {
			FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) indexShowView
					.getLayoutParams();
			if (null != mLayoutParams) {
				mLayoutParams.height = height;
				mLayoutParams.width = FrameLayout.LayoutParams.FILL_PARENT;
				indexShowView.setLayoutParams(mLayoutParams);
			}
		}
	}

	/**
	 * While an ad is showing, starting is left to the activity. Otherwise the delegate starts, a
	 * play event is tracked, and the icon switches to pause.
	 */
	private void startPlay() {
		if(null != mMediaPlayerDelegate){
			if(mMediaPlayerDelegate.isADShowing){//当前为广告页
				context.startPlay();
				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("小播放器暂停点击","详情页");
			}else{
				mMediaPlayerDelegate.start();
				if (null != mMediaPlayerDelegate.videoInfo) {
	                TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(),
	                        "200", Youku.isLogined);
	            }
				if (null != play_pauseButton) {
	        		play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
				}
				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("小播放器暂停点击","详情页");
			}
		}
	}


	/**
	 * Toggles the index view. Opening it closes the interact panel, so the two never show at the
	 * same time.
	 */
	public void showIndex() {
		if (null != indexShowView) {
			if (indexShowView.getVisibility() == View.VISIBLE) {
				indexShowView.setVisibility(View.GONE);
			} else {
				if (null != interactView && interactView.getVisibility() == View.VISIBLE) {
					interactView.setVisibility(View.GONE);
				}
				if (null != indexShowView && indexShowView.getVisibility() == View.GONE) {
					indexShowView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Toggles the control bar and the play/pause button together. When shown, the icon is
	 * refreshed from the current playing state.
	 */
	private void hideShowControl() {// 显示或隐藏播放控制按钮，时间控制条
		if (null != controlLayout && null != play_pauseButton) {
			if (controlLayout.getVisibility() == View.VISIBLE) {
				controlLayout.setVisibility(View.GONE);
				play_pauseButton.setVisibility(View.GONE);
			} else {
				controlLayout.setVisibility(View.VISIBLE);
				play_pauseButton.setVisibility(View.VISIBLE);
				if (null != mMediaPlayerDelegate && mMediaPlayerDelegate.isPlaying()) {
                    play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
                } else {
                    play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
                }
			}
		}
	}
	/**
	 * Toggles the title. Hiding it also closes the interact panel through hideTitle.
	 */
	private void showHideTitle() {//显示或隐藏小屏播放标题
		if (null != titleLayout) {
			if (titleLayout.getVisibility() == View.VISIBLE) {
				hideTitle();
			} else {
				showTitle();
			}
		}
	}
	/**
	 * Uses INVISIBLE so the title keeps its space, and the container tap depends on that value.
	 * The interact panel is closed with it.
	 */
	private void hideTitle() {
		if(null != titleLayout){
			titleLayout.setVisibility(View.INVISIBLE);
		}
		hideInteract();
	}
	private void showTitle() {
		if(null != titleLayout){
			titleLayout.setVisibility(View.VISIBLE);
		}
	}
	private void hideControl() {
		if(null != controlLayout){
			controlLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows the control bar and the play/pause button with the right icon. Unlike most helpers
	 * here, it does not check play_pauseButton for null.
	 */
	private void showControl() {
		if(null != controlLayout){
			controlLayout.setVisibility(View.VISIBLE);//下面控制bar
		}
		
		play_pauseButton.setVisibility(View.VISIBLE);
		if (null != mMediaPlayerDelegate && mMediaPlayerDelegate.isPlaying()) {// 显示或隐藏播放暂停按钮
			play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
		} else {
			play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
		}
	}
	
    /**
     * Restarts the 5 second countdown. Each call first drops all pending hide messages and then
     * posts HIDE_ALL.
     */
    protected void userAction() {
        if (null != hideHandler) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.sendEmptyMessageDelayed(HIDE_ALL, 5000);
        }
    }
    
    public void setVideoImage(ImageResizer maker, String imageurl) {}
    
    
	/**
	 * Toggles the interact panel. Opening it swaps the "more" icon to the selected one, hides the
	 * index and the controls and shows the title. Closing it hides the title again 5 seconds
	 * later.
	 */
	private void hideShowInteract() {
		if (null != interactView) {
			if (interactView.getVisibility() == View.GONE) {
				if (null != moreImageButton) {
					moreImageButton.setImageResource(R.drawable.detail_btn_more_selected);
				}
				interactView.setVisibility(View.VISIBLE);
				if (null != indexShowView) {
					indexShowView.setVisibility(View.GONE);
				}
				if (null != controlLayout) {
					controlLayout.setVisibility(View.GONE);
				}
				
				showTitle();
			} else {
				if (null != moreImageButton) {
					moreImageButton.setImageResource(R.drawable.detail_btn_more);
				}
				interactView.setVisibility(View.GONE);
				if (null != hideHandler) {
					hideHandler.removeMessages(HIDE_TITLE);
					hideHandler.sendEmptyMessageDelayed(HIDE_TITLE, 5000);// 提前隐藏
				}
			}
		}
	}
	
	private void hideInteract(){
		if(null != interactView){
			interactView.setVisibility(View.GONE);
		}
	}
	private void showInteract(){
		if(null != interactView){
			interactView.setVisibility(View.VISIBLE);
		}
	}

	/******************************* interact *******************************/
	public void upVideo() {
		// Checks the network before sending the request. upVideoNew does no such check.
		if (!Util.hasInternet()) {
			DetailUtil.showFailedMsg("网络没有连接上哦");
		} else {
			upVideoNew();
		}
	}

	/**
	 * Posts to the up URL for the current vid. Success sends 10 and failure sends 11 to handler,
	 * and failure also shows the server's reason.
	 */
	public void upVideoNew() {
		if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
			video_id = mMediaPlayerDelegate.videoInfo.getVid();
			if (!DetailUtil.isEmpty(video_id)) {
				String urlString = URLContainer.getUpVideoURL(video_id);
				IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
				HttpIntent httpIntent = new HttpIntent(urlString, "POST", false);
				httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						if (null != handler) {
							handler.sendEmptyMessage(10);
						}
					}

					@Override
					public void onFailed(String failReason) {
						if (null != handler) {
							handler.sendEmptyMessage(11);
						}
						DetailUtil.showFailedMsg(failReason);
					}
				});
			}
		}
	}

	/***
	 * 执行踩视频
	 */
	public void downVideo() {
		// Needs videoInfo and a network, and a non-empty vid, before it hands off to downVideoNew.
		if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
			video_id = mMediaPlayerDelegate.videoInfo.getVid();
			if (!Util.hasInternet()) {
				DetailUtil.showFailedMsg("网络没有连接上哦");
			} else {
				if (!DetailUtil.isEmpty(video_id)) {
					downVideoNew();
				}
			}
		}
	}

	/***
	 * 执行踩视频
	 */
	public void downVideoNew() {
		// Same flow as upVideoNew with the down URL. The results are sent to handler as 20 for
		// success and 21 for failure.
		if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
			video_id = mMediaPlayerDelegate.videoInfo.getVid();
			if (!DetailUtil.isEmpty(video_id)) {
				String urlString = URLContainer.getDownVideoURL(video_id);
				IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
				HttpIntent httpIntent = new HttpIntent(urlString,
						"POST", false);
				httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						if (null != handler) {
							handler.sendEmptyMessage(20);
						}
					}

					@Override
					public void onFailed(String failReason) {
						if (null != handler) {
							handler.sendEmptyMessage(21);
						}
						DetailUtil.showFailedMsg(failReason);
					}
				});
			}
		}
	}

	/**
	 * Applies the stored status. -1 tells the delegate about the dislike, 0 resets both labels,
	 * and 1 marks "up" and tells the delegate. Any exception thrown here is swallowed.
	 */
	public void updown_setButtonStatus() {
		try {
			switch (UpDown.getStatus(context, video_id)) {
			case -1:
			    if (mMediaPlayerDelegate != null) {
                    mMediaPlayerDelegate.onDown();
                }
                break;
            case 0:
                if (upTextView != null) {
                    upTextView.setText("顶");
                }
                if (downTextView != null) {
                    downTextView.setText("踩");
                }
                break;
            case 1:
                if (upTextView != null) {
                    upTextView.setText("已顶");
                }
                if (mMediaPlayerDelegate != null) {
                    mMediaPlayerDelegate.onUp();
                }
                break;
            }
		} catch (Exception e) {
		}
	}

	/**
	 * Decides whether a new vote is blocked. With a stored -1 or 1, it shows the matching toast,
	 * resets the opposite button and returns true. A stored 0, or any other value, returns false
	 * so the vote goes ahead.
	 */
	private boolean isUpdown(int newstatus) {
		int status = UpDown.getStatus(context, video_id);
		switch (status) 
		{
		case -1:// 已踩过
			if(null!=mMediaPlayerDelegate && null!=mMediaPlayerDelegate.pluginManager){
				// With an earlier dislike, the other plugins are also put into the dislike state,
				// and any "up" UI is undone.
				mMediaPlayerDelegate.pluginManager.setDown();
			}
			if (newstatus == -1) {
				Util.showTips(R.string.info_toast_down1);
			} else if (newstatus == 1) {
				Util.showTips(R.string.info_toast_down1_up);
		    	clearUp();
			}
			return true;
		case 1:// 已顶过
			if (newstatus == 1) {
				Util.showTips(R.string.info_toast_up1);
			} else if (newstatus == -1) {
				Util.showTips(R.string.info_toast_up1_down);
				}
			// With an earlier "up", the dislike button is reset whatever was pressed, and the
			// other plugins are put into the "up" state.
			clearDown();
			if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.pluginManager) {
				mMediaPlayerDelegate.pluginManager.setUp();
			}
			return true;
		}
		return false;
	}

	/**
	 * Optimistic UI for a vote in progress. The failure handlers undo it through clearUp.
	 */
	private void setUp() {
		if (null != up && null != upTextView) {
			up.setImageResource(R.drawable.detail_btn_top_selected);
			upTextView.setText("已顶");
		}
	}

	private void setDown() {
		if (null != down && null != downTextView) {
			down.setImageResource(R.drawable.detail_btn_tread_selected);
			downTextView.setText("已踩");
		}
	}

	private void setFav() {
		if (null != fav && null != favTextView) {
			fav.setImageResource(R.drawable.detail_btn_favorite_selected);
			favTextView.setText("已收藏");
		}
	}

	/**
	 * Runs after a successful request. With no stored status it writes the new one locally (1 for
	 * up, -1 for anything else). With a stored status it only shows the toast and resets the
	 * opposite button.
	 */
	public void updown_Toast(int nowstatus ,int newstatus) {
		switch (nowstatus) {
		case -1:// 已踩过
			if (newstatus == -1) {
				Util.showTips(R.string.info_toast_down1);
			} else if (newstatus == 1) {
				Util.showTips(R.string.info_toast_down1_up);
		    	clearUp();
			}
			break;
		case 0:// 没有顶踩过
			if (newstatus == 1) {
				UpDown.setStatus(context, video_id, 1, handler);// 写本地
			} else {
				UpDown.setStatus(context, video_id, -1, handler);// 写本地													
			}
			break;
		case 1:// 已顶过
			if (newstatus == 1) {
				Util.showTips(R.string.info_toast_up1);
			} else if (newstatus == -1) {
				Util.showTips(R.string.info_toast_up1_down);
			}
			clearDown();
			break;
		}
	}
	/**
	 * Logged-in users get the favourite state at once when online, and the request goes out after
	 * that. Logged-out users are sent to login instead.
	 */
	public void favoriteVideo() {
		if (Youku.isLogined) {
			if (Util.hasInternet()) {
				setFav();
			}
			commmitFav();
		} else {
			if(null!=mMediaPlayerDelegate){
				mMediaPlayerDelegate.login(false);
			}
		}
	}

	/**
	 * Posts the add-favourite request. Success dismisses the loading dialog and sends 202. Failure
	 * is sorted by the error code parsed from the failure text.
	 */
	private void commmitFav() {
		if (!DetailUtil.isEmpty(video_id)) {
			if (!Util.hasInternet()) {
				DetailUtil.showFailedMsg("网络没有连接上哦");
			} else {
				String urlString = URLContainer.getAddFavURL(video_id);
				IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
				HttpIntent httpIntent = new HttpIntent(urlString,
						"POST", true);
				httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						YoukuLoading.dismiss();
						if (null != handler) {
							handler.sendEmptyMessage(202);
						}
					}

					@Override
					public void onFailed(String failReason) {
						ParseJson favaddJson = new ParseJson(failReason);
						int code = favaddJson.parseResponseFailCode();
						// -4 is handled as a success and tells the delegate. -1, -2, -3, -5 and -6
						// send 203, which resets the button and shows a tip. Any other code only
						// dismisses the loading dialog.
						if (-4 == code) {
							if(null!=mMediaPlayerDelegate){
								mMediaPlayerDelegate.onFav();
							}
						} else {
							if (-6 == code || -5 == code || -3 == code
									|| -2 == code || -1 == code) {
								if (null != handler) {
									handler.sendEmptyMessage(203);
								}
							}
							YoukuLoading.dismiss();
						}
					}
				});
			}
		}
	}

	/***
	 * 缓存视频
	 */
	protected void startCache() {
		// Needs a vid and a title. An existing download record only gives a tip saying whether
		// that download has finished, and no new download starts.
		if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo &&
			!DetailUtil.isEmpty(mMediaPlayerDelegate.videoInfo.getVid())) {
			video_id = mMediaPlayerDelegate.videoInfo.getVid();
			String title = mMediaPlayerDelegate.videoInfo.getTitle();
			if (!DetailUtil.isEmpty(video_id) && !DetailUtil.isEmpty(title)) {
			    IDownload download = YoukuService.getService(IDownload.class);
				if (download.ifDownloadInfoExists(video_id)) {//已经有下载信息
					if (download.isDownloadFinished(video_id)) {
						Util.showTips(R.string.download_exist_finished);
					}
					else {
						Util.showTips(R.string.download_exist_not_finished);
					}
				} else if (!Util.hasInternet()) {//没网提示网络断开
					DetailUtil.showFailedMsg("网络没有连接上哦");
				} else {
					// The cached language index selects the language code from
					// MyCenterSettingsActivity.ALL_LANGAUGE.
					int lang_id = DetailUtil.readCachedLanguage(context);
					String selectedLanguage = MyCenterSettingsActivity.ALL_LANGAUGE[lang_id].code;
					// Devices that are not high-end always cache in format 4. Others use the
					// cached format, where 0 means nothing was chosen and becomes 5.
					if (!Youku.isHighEnd) {//不是高端机，使用固定格式
						Youku.startCache( video_id, title,selectedLanguage, 4, mStartCacheOnProcessorPrepared);
					} else {
						int selectedFormat = DetailUtil.readCachedFormat(context);
						if (selectedFormat == 0) {
							selectedFormat = 5;
						}
						Youku.startCache(video_id, title, selectedLanguage, selectedFormat, mStartCacheOnProcessorPrepared);
					}
				}
			}
		}
	}

	/***
	 * 分享视频
	 */
	public void share() {
		// Sharing needs a login. Otherwise the login screen opens and nothing is shared. The last
		// argument is true on phones and false on tablets.
		if (!Youku.isLogined) {
			Youku.Login(context, 0, 301, false);
		} else {
			if (null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
				Youku.shareVideo(context, mMediaPlayerDelegate.videoInfo.getVid(),
						mMediaPlayerDelegate.videoInfo.getTitle(),
						!UIUtils.isTablet(context) ? true : false);
			}
		}
	}

	/**
	 * Resets the down, up and favourite buttons to their neutral icons and labels, and clears the
	 * title. Used after logout and on a video change.
	 */
	public void clearUpDown() {
		if (null != down) {
			down.setImageResource(R.drawable.ic_menu_down_selector);
		}
		if (null != downTextView) {
			downTextView.setText("踩");
		}
		if (null != up) {
			up.setImageResource(R.drawable.ic_menu_up_selector);
		}
		if (null != upTextView) {
			upTextView.setText("顶");
		}
		if (null != fav) {
			fav.setImageResource(R.drawable.ic_menu_favorite_selector);
		}
		if (null != favTextView) {
			favTextView.setText("收藏");
		}
		if(null != playTitleTextView){
			playTitleTextView.setText("");
		}
	}

	/**
	 * Undoes the optimistic "up" state. Both the icon and the label must exist.
	 */
	public void clearUp() {
		if (null != up && null != upTextView) {
			up.setImageResource(R.drawable.ic_menu_up_selector);
			upTextView.setText("顶");
		}
	}

	/**
	 * Undoes the dislike state. The same both-or-nothing null rule applies.
	 */
	public void clearDown() {
		if (null != down && null != downTextView) {
			down.setImageResource(R.drawable.ic_menu_down_selector);
			downTextView.setText("踩");
		}
	}

	/**
	 * Undoes the optimistic favourite state after failure message 203.
	 */
	public void clearFav() {
		if (null != fav && null != favTextView) {
			fav.setImageResource(R.drawable.ic_menu_favorite_selector);
			favTextView.setText("收藏");
		}
	}
	/** player plugin methods */
    public void clearPlayState() {
    	if(null != context){
    		 context.runOnUiThread(new Runnable(){
    			 @Override
    			 public void run() {
    				 disableControllerHide();
    			        count = 0;
    			        if (null != playTitleTextView) {
    			            playTitleTextView.setText("");
    			        }
    			        if (null != videoBar) {
    			            videoBar.setProgress(0);
    			            videoBar.setMax(0);
    			        }
    			 }
    		 });
    	}
        
    }
    
    

    @Override
    public void onBufferingUpdateListener(final int percent) {
         if(null!=context){
   			 context.runOnUiThread(new Runnable(){
   				 @Override
   				public void run() {
   	    			// Skips only the first 100 report. Otherwise the buffered position is percent
   	    			// × duration / 100, for example 40% of 120000 ms gives 48000 as secondary
   	    			// progress.
   	    			if (percent == 100
   	    	                && Adaptation_lastPercent != 100) {
   	    	            Adaptation_lastPercent = percent;
   	    	        } else {
   	    	        	if(null!=mMediaPlayerDelegate && null!=mMediaPlayerDelegate.videoInfo){
   		    	            int showSecond = (percent
   		    	                    * mMediaPlayerDelegate.videoInfo.getDurationMills() / 100);
   		                    if (null != videoBar) {
   		                        videoBar.setSecondaryProgress(showSecond);
   		                    }
   	    	        	}
   	    	        }
   				 }
   			 });
         }
        
    }

    @Override
    public void onCompletionListener() {
        // Completion is handled here only in small-screen, non-landscape mode, and never after an
        // error.
        if ( null!=mMediaPlayerDelegate && !mMediaPlayerDelegate.isFullScreen && mMediaPlayerDelegate.currentOriention != MediaPlayerDelegate.Orientation.LAND) {
        	if (error) {
                return;
            }
        	Logger.e("interactplugin", "playComplete");
        	// The surface is blacked out and isComplete is set before the UI work is posted. The
        	// delegate checks isComplete to skip further loading and loaded handling.
        	context.setSurfaceBlack();
	            count = 0;
	            mMediaPlayerDelegate.isComplete = true;
            		context.runOnUiThread(new Runnable() {
            			@Override
            			public void run() {
            				if (videoBar != null) {
            					videoBar.setProgress(0);
            				}
            				// On the UI thread the bar resets, loading finishes, the delegate is
            				// told the video ended, the controls lock, and playComplete picks what
            				// comes next.
            				hideLoading();
                            if (mMediaPlayerDelegate != null) {
                                mMediaPlayerDelegate.onEnd();
                                mMediaPlayerDelegate.setOrientionDisable();
                            }
                            disableController();
                            playComplete();
            			}
            		});
        }
    }


    @Override
    public boolean onErrorListener(int what, int extra) {
        // Set first, so that completion and loading callbacks are ignored until a load succeeds or
        // the user retries.
        error = true;
        if(null!=context && context.isFinishing()){
        	return true;
        }
        if(null!=mMediaPlayerDelegate){
        	// Returns false in full screen, where this plugin does not handle the error.
        	if (mMediaPlayerDelegate.isFullScreen) {
        		return false;
        	}
        	mMediaPlayerDelegate.isStartPlay = false;
        	if(mMediaPlayerDelegate.isADShowing){
        		showAlert();
        		return true;
        	}
        	// Apart from full screen, every path shows the retry alert or ends playback itself,
        	// and each returns true. Code 0 also zeroes the progress and releases the player
        	// before the alert.
        	if (what == 1006 ) {
        		showAlert();
        		return true;
        	} else if (what == 1009) {
        		showAlert();
        		return true;
        	} else if (what == 0) {
        		if(null != mMediaPlayerDelegate.videoInfo){
        			mMediaPlayerDelegate.videoInfo.setProgress(0);
        		}
        		mMediaPlayerDelegate.release();
        		showAlert();
        		return true;
        	} else if(what == 1010){
        		Util.showTips("咦，暂时没有获取到数据，请稍后再试。");
        		showAlert();
        		return true;
        	} 
        	else if (what == 1009 && mMediaPlayerDelegate.currentOriention == MediaPlayerDelegate.Orientation.VERTICAL){
        		playComplete();
            	return true;
           } else {
        		// For local files, 1005 calls playComplete. 1006 shows a damaged-file tip and
        		// sends a tracking event, and 1007 shows a player error and finishes the activity.
        		// These and other unlisted codes then release the player and finish the activity
        		// without the alert. 1008 calls playComplete and returns early.
        		if(null != mMediaPlayerDelegate.videoInfo && "local".equals(mMediaPlayerDelegate.videoInfo.playType)){
        			if(what == 1005){//UnSupport
        				//续播
        				playComplete();
        			} else if(what == 1006){//Player Demox Error
        				Util.showTips("本地文件已损坏");
        				Track.onVVBegin(Youku.context, mMediaPlayerDelegate.videoInfo.getVid(), Youku.GUID, mMediaPlayerDelegate.videoInfo.playType, "-106");
        			}else if(what == 1007){//Player Core Error
        				Util.showTips("播放器内部出错");
        				mMediaPlayerDelegate.finishActivity();
        			}else if(what == 1008){//Http Error
        				//续播
        				playComplete();
        				return true;
        			}else if(what == 1009){//TimeOut
        				//续播
        				playComplete();
        				return true;
        			}else{//UnKnownException
        				Util.showTips("本地文件已损坏");
        			}
        			//播放失败
    				mMediaPlayerDelegate.setFirstUnloaded();
                    mMediaPlayerDelegate.release();
        			mMediaPlayerDelegate.finishActivity();
        			return true; //不出ERROR提示界面，直接取消掉
        		}
        		else{	
        			// For network playback these codes add a data tip when the device is online.
        			// The generic alert follows.
        			if(null != mMediaPlayerDelegate.videoInfo && "net".equals(mMediaPlayerDelegate.videoInfo.playType)){
        				if(what == 1005){
        					if (Util.hasInternet()) {
        						Util.showTips("咦，暂时没有获取到数据，请稍后再试。");
        					}
        				} else if (what == 1006) {
        					if (Util.hasInternet()) {
        						Util.showTips("咦，暂时没有获取到数据，请稍后再试。");
        					}
        				} else if(what == 1010 ){
        					if (Util.hasInternet()) {
        						Util.showTips("咦，暂时没有获取到数据，请稍后再试。");
        					}
        				}
        			}
        		}
        	
	        }
        }
        showAlert();
        return true;
    }
    
   /**
    * Picks the retry message: the local-file error text for local playback, the timeout text for
    * everything else.
    */
   public void showAlert() {
	   if(null!=mMediaPlayerDelegate && null!=mMediaPlayerDelegate.videoInfo && "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())){
		   alertRetry(context, R.string.player_error_native);
	   }else{
		   alertRetry(context, R.string.Player_error_timeout);
	   }
    }
    
    /**
     * Does nothing if the activity is finishing. Otherwise, on the UI thread, it removes the ad,
     * the loading and the info views and releases the player. It then posts the retry layout with
     * the controls locked.
     */
    public void alertRetry(final Activity activity, final int msgId) {
	    		if(!activity.isFinishing()){
	    			activity.runOnUiThread(new Runnable(){
	        			 @Override
	        			 public void run() {
	        				 dismissAD();
	        				 hideLoading();
	        				 hideLoadinfo();
	        				 if(null!=mMediaPlayerDelegate){
	        					 mMediaPlayerDelegate.release();
	        				 }
			            	 context.runOnUiThread(new Runnable(){
			        			 @Override
			        			 public void run() {
			        				 disableController();
			        				 showRetryLayout();
			        			 }
			            	 });
			            // In small screen the start flag is cleared, and in vertical orientation a
			            // play-end event is sent, because no automatic next video follows.
			            if(null != mMediaPlayerDelegate && !mMediaPlayerDelegate.isFullScreen){
			            	mMediaPlayerDelegate.isStartPlay = false;
			            	if(null != mMediaPlayerDelegate.videoInfo && MediaPlayerDelegate.Orientation.VERTICAL.equals(mMediaPlayerDelegate.currentOriention)){
			            		Track.onPlayEnd(context, mMediaPlayerDelegate.videoInfo);//不满足续播条件，发送play_end
			            	}
			            }
	        			 }
	    			});
	    		
	    		}
    }
    
    @Override
    public void OnPreparedListener() {
    	Logger.e("interactplugin", " OnPreparedListener()");
        // Resets the loading bar counter, so the next loading animation starts from 0.
        seekcount = 0;
        if(null != retryView){
        	retryView.setVisibility(View.GONE);
        }
       
    }

    @Override
    public void OnSeekCompleteListener() {
    	
    }

    @Override
    public void OnVideoSizeChangedListener(int width, int height) {
    }


    @Override
    public void OnTimeoutListener() {
    	if(null!=context){
    		context.runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
    				disableController();
    				showRetryLayout();
    			}
    		});
    		Logger.e("interactplugin", " OnTimeoutListener()");
    	}
    }

    @Override
    public void onLoadedListener() {
    	Logger.e("interactplugin", " onLoadedListener()");
    	context.setSurfaceVisibale();
        if(null!=mMediaPlayerDelegate && !mMediaPlayerDelegate.isComplete){
        	
        	// Runs once per video: resizes to the vertical player in small screen unless the
        	// orientation value is 2, and then seeks to the saved position.
        	if(!firstLoaded){
        		//设置小屏
        		if (!mMediaPlayerDelegate.isFullScreen && null != context && DetailUtil.getOrientation(context) != 2) {
        			mMediaPlayerDelegate.resizeMediaPlayerVertical();
        		}
        		mMediaPlayerDelegate.seekToHistory();
        		firstLoaded = true;
        	}
        	
        	error = false;
            
            // The slow loop is cancelled, and seekendHandler starts the fast finish that ends with
            // the loading view hidden.
            if (null != seekHandler) {
                seekHandler.removeCallbacksAndMessages(null);
            }
            if (null != seekendHandler) {
                seekendHandler.sendEmptyMessage(0);
            }
            if(null != context){
            	context.runOnUiThread(new Runnable(){
            		@Override
            		public void run() {
            			hideLoading();// hide
            			hideLoadinfo();
            			hideRetryLayout();
            			
            			// Runs only when count is 0. The bar max and the title are set for this
            			// video, and count++ keeps later loads, such as rebuffering, from doing it
            			// again.
            			if (count == 0 && null!=mMediaPlayerDelegate && null!=mMediaPlayerDelegate.videoInfo) {
            				if(null != videoBar){
            					videoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
            				}
            				count++;
            				if(null != playTitleTextView){
            				    playTitleTextView.setText(mMediaPlayerDelegate.videoInfo.getTitle());
            				}
            			}
            		}
            	});
            }
            if(null!=context && context.isFinishing()){
            	hideLoading();// hide
            	hideRetryLayout();
            }
            
            if(null != black){
                black.setBackgroundDrawable(null);
            }
        }
    }
    /**
     * Removes the end page first, so the retry view never stacks on top of it.
     */
    private void showRetryLayout(){
    	hideEndPage();
    	if(null != context){
    		context.runOnUiThread(new Runnable(){
    			public void run() {
    				if(null!=retryView){
    					retryView.setVisibility(View.VISIBLE);
    				}
    			}
    		});
    	}
    }
    private void hideRetryLayout(){
    	if(null != context){
    		context.runOnUiThread(new Runnable(){
    			public void run() {
    				if(null != retryView){
    					retryView.setVisibility(View.GONE);
    				}
    			}
    		});
    	}
    }
	@Override
	public void onLoadingListener() {
        Logger.e("interactplugin", "onLoadingListener");
        if(error){
        	Logger.e("interactplugin", "null == error ");
        	return;
        }
		if(null == mMediaPlayerDelegate || mMediaPlayerDelegate.isComplete || mMediaPlayerDelegate.isReleased){
			Logger.e("interactplugin", "null == mMediaPlayerDelegate ");
			return;
		}

		if(!autoPlay && null != mMediaPlayerDelegate && !mMediaPlayerDelegate.changeAutoPlay){
		    Logger.e("interactplugin", "!autoPlay");
			return;
		}
		if(null!=context){
			context.runOnUiThread(new Runnable(){
				@Override
				public void run() {
				    	hideEndPage();
				    	showLoading();
				    	hideRetryLayout();
				}
			});
		}
        
	}

    /**
     * Clears the delegate's end state and sets its orientation flag again. Called whenever
     * playback starts over after completion.
     */
    private void restartFromComplete(){
    	if(null != mMediaPlayerDelegate){
    		mMediaPlayerDelegate.clearEnd();
    		mMediaPlayerDelegate.setOrientionDisable();
    	}
    }
    
	/*
     * 播放总完成后调用 先判断当前播放一个视频后的动作
     */
    protected void playComplete() {
    	Logger.e("interactplugin", "playComplete()");
    	
    	// Same small-screen, non-landscape rule as onCompletionListener. Playback is marked
    	// complete and the delegate is told it ended before the next step is chosen.
    	if(null!=mMediaPlayerDelegate && !mMediaPlayerDelegate.isFullScreen && mMediaPlayerDelegate.currentOriention != MediaPlayerDelegate.Orientation.LAND){
            clearPlayState();
            mMediaPlayerDelegate.isComplete = true;
            
            if (null != mMediaPlayerDelegate) {
				mMediaPlayerDelegate.onEnd();
				mMediaPlayerDelegate.setOrientionDisable();
			}
            
            // When Profile.from is 2 or 3, the activity is simply finished after completion.
            if(Profile.from == 2 || Profile.from == 3){
            	mMediaPlayerDelegate.finishActivity();
            }else{
	            mMediaPlayerDelegate.isStartPlay = false;
	            if (null!=mMediaPlayerDelegate.videoInfo && !mMediaPlayerDelegate.isFullScreen && mMediaPlayerDelegate.currentOriention.equals(MediaPlayerDelegate.Orientation.VERTICAL)) {
	                Track.onPlayEnd(context, mMediaPlayerDelegate.videoInfo);
	            }
	
	           	Track.setplayCompleted(true);
	           	mMediaPlayerDelegate.isComplete = true;
           	     
	            // The play mode decides the next step. 1 plays the next video. 2 shows the end
	            // page for network playback or finishes for local files. 3 loops by restarting
	            // from 0 with IsSendVV reset.
	            if (Profile.getPlayMode(context) == 1) {//自动播放下一个
	            	playNextVideo();
	            } else if (Profile.getPlayMode(context) == 2) {//播放完毕
	            	if(null != mMediaPlayerDelegate.videoInfo && !"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())){
	                	goEndPage();//网络状态
	            	}else{
	            		mMediaPlayerDelegate.finishActivity();
	            	}
	            } else if (Profile.getPlayMode(context) == 3) {//循环播放
	            	if (null != mMediaPlayerDelegate.videoInfo) {
	            		mMediaPlayerDelegate.videoInfo.IsSendVV = false;
	            	}
	            	mMediaPlayerDelegate.release();
	            	mMediaPlayerDelegate.start();
	            	//开始视频，清除视频进度，防止缓存记录造成进度跳动
    	            if(null != mMediaPlayerDelegate.videoInfo){
    	            	mMediaPlayerDelegate.videoInfo.setProgress(0);
    	            }
    	            restartFromComplete();
    	        	mMediaPlayerDelegate.seekTo(0);
    	        }
            }
        }
    }
    /**
     * Resets the completion and load state and then plays the next video. Offline the next
     * downloaded file is used. Online the end page shows when getHaveNext is 0, and otherwise
     * nextVideoId is played.
     */
    private void playNextVideo() {
    	restartFromComplete();
    	clearPlayState();
    	firstLoaded = false;
    	//重置播放记录标志
    	isRealVideoStart = false;
    	if (null!=mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo) {
    		if (!Util.hasInternet()) {
    			playLocalNext();
			}else {
		    	if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 0) {//播放完毕
		    	    goEndPage();
		        } else {//播放下一个
		        	mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.videoInfo.nextVideoId);
		        }
			}
	    }
    }
    /**
     * Asks the download service for the item after the current vid. With none left the activity
     * finishes. Otherwise that item plays, with the local flag taken from the current play type.
     */
    private void playLocalNext(){
    	if(null != mMediaPlayerDelegate && null != mMediaPlayerDelegate.videoInfo){
	    	IDownload download = YoukuService.getService(IDownload.class);
	    	DownloadInfo info = download.getNextDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
	    	if(null == info){
	    		mMediaPlayerDelegate.finishActivity();
	    	}else{
	    		//重置播放记录标志
	        	firstLoaded = false;
	        	isRealVideoStart = false;
	    		mMediaPlayerDelegate.playVideo(info.videoid, "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()));
	    	}
    	}
    }
    /**
     * Attaches the end page with the "next" option hidden, leaving only replay. Removing it first
     * keeps it from being added twice.
     */
    private void goReplayPage() {//重播
    	Logger.e("interactplugin", "goReplayPage");
    	firstLoaded = false;
    	//重置播放记录标志
    	isRealVideoStart = false;
    	if(null != context){
    		context.runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
    				if(null!=interactFrameLayout && null!=endPageView){
                    	interactFrameLayout.removeView(endPageView);
                            interactFrameLayout.addView(endPageView);
                            LinearLayout nextLayout = (LinearLayout)endPageView.findViewById(R.id.ll_next_play);
                            if(null != nextLayout){
                                nextLayout.setVisibility(View.GONE);
                            }
                    }
    			}
    		});
        }
    }
    
    /**
     * Detaches the end page and makes "next" visible again, so each later display starts with it
     * shown.
     */
    private void hideEndPage(){
    	if(null != context){
    		context.runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
    				if(null!=interactFrameLayout && null!=endPageView){
                    	interactFrameLayout.removeView(endPageView);
                    	LinearLayout nextLayout = (LinearLayout)endPageView.findViewById(R.id.ll_next_play);
                    	if(null != nextLayout){
                		    nextLayout.setVisibility(View.VISIBLE);
                    	}
                    }
    			}
    		});
        	
        }
    }
    
    /**
     * Attaches the end page with its default layout, "next" included.
     */
    private void goReplayNextPage() {//重放下一个视频
    	firstLoaded = false;
    	//重置播放记录标志
    	isRealVideoStart = false;
    	if(null != context){
    		context.runOnUiThread(new Runnable(){
    			@Override
    			public void run() {
    				if(null!=interactFrameLayout && null!=endPageView){
                    	interactFrameLayout.removeView(endPageView);
                            interactFrameLayout.addView(endPageView);
                    }
    			}
    		});
        }
    }
    
    /**
     * Clears all other overlays, releases the player, and then shows the end page with "next" when
     * getHaveNext is 1, or the replay-only version otherwise.
     */
    private void goEndPage(){//根据是否有下一个视频提供不同的结束页
    	firstLoaded = false;
    	//重置播放记录标志
    	isRealVideoStart = false;
    	hideLoadinfo();
    	hideLoading();
    	hideRetryLayout();
    	if(null!=mMediaPlayerDelegate && null!=mMediaPlayerDelegate.videoInfo){
    		mMediaPlayerDelegate.release();
    		//刷新seek
			mMediaPlayerDelegate.setFirstUnloaded();
    		if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 1) {
            	goReplayNextPage();//下一个视频结束页
            } else {
				
            	goReplayPage();//重播页
            }
    	}
    }
    /*********************************** player plugin methods ***********************************/
    
    /**
     * @param currentPostion
     * 视频播放的当前进度
     */
    protected void onCurrentPostionUpdate(int currentPostion) {
        //视频开始播放，隐藏黑色背景
		black.setBackgroundDrawable(null);
		// Handles each position update. The controls unlock and the big play button hides. When
		// skipping is on in small screen and no ad shows, the head or tail is skipped. Otherwise
		// the bar and the stored progress follow the position.
		enableController();
    	if(null != userPlayButton){
			userPlayButton.setVisibility(View.GONE);
		}
    	if(null != mMediaPlayerDelegate && null!=mMediaPlayerDelegate.videoInfo && !mMediaPlayerDelegate.isADShowing){
			if (Profile.isSkipHeadAndTail() && !mMediaPlayerDelegate.isFullScreen) {
				if (mMediaPlayerDelegate.videoInfo.isHasHead()) {
					int headPosition = mMediaPlayerDelegate.videoInfo.getHeadPosition();
					// Skips the head only when the position is more than 15 s before it. With the
					// head at 90000, position 10000 jumps to 90000, but position 80000 plays on.
					if (currentPostion < headPosition-15000) {
					    Util.showTips("为您跳过片头");
					    if(null != videoBar){
	                        videoBar.setProgress(headPosition);
	                    }
					    mMediaPlayerDelegate.videoInfo.setProgress(headPosition);
					    mMediaPlayerDelegate.seekTo(headPosition);
	            		return;
					}
				}
				if (mMediaPlayerDelegate.videoInfo.isHasTail()) {
					int tailPosition = mMediaPlayerDelegate.videoInfo.getTailPosition();
					// Tail check. With the tail at 1500000, position 1498500 gives an offset of
					// 1500, which is ≤ 2000. Progress is stored as the tail minus 5 s, and
					// playComplete runs. Any position past the tail also matches.
					int offset = tailPosition - currentPostion;
					if (offset <= 2000) {					    
					    Util.showTips("为您跳过片尾");
					    mMediaPlayerDelegate.videoInfo.setProgress(tailPosition-5000);
						playComplete();
	            		return;
					}
				}
			}
			if(null != videoBar){
	            videoBar.setProgress(currentPostion);
	        }
	        mMediaPlayerDelegate.videoInfo.setProgress(currentPostion);
        }
    }
    
    @Override
	public void OnCurrentPositionChangeListener(int currentPosition) {
       // The bar is set here, and onCurrentPostionUpdate also sets it unless a skip returns early.
       if(null != videoBar){		
           videoBar.setProgress(currentPosition);		
       }
       onCurrentPostionUpdate(currentPosition);		
    }
    public void setPlayImg(Drawable mDrawable){
        // Stores the drawable in playDrawable, which nothing else in this class reads.
        this.playDrawable = mDrawable;
    }
	@Override
	public void onUp() {
		// Called through DetailMessage when the "up" state comes from elsewhere. Only the local
		// button changes, and nothing is sent.
		setUp();
	}
	@Override
	public void onDown() {
		// Mirror of onUp for the dislike button.
		setDown();
	}
	@Override
	public void onFavor() {
		// Marks the current videoInfo as favourited, so a later initPlayLayout starts in the
		// favourite state, and then updates the button.
		if(null!=mMediaPlayerDelegate && null!=mMediaPlayerDelegate.videoInfo){
        	mMediaPlayerDelegate.videoInfo.isFaved = true;
        }
		setFav();
	}
	@Override
	public void onUnFavor() {
		
	}
	@Override
	public void newVideo() {
		
	}
	@Override
	public void onVolumnUp() {
		if(null != context){
	  		// Both volume callbacks pass ADJUST_SAME, so the level stays as it is and the flag
	  		// gives the feedback: FLAG_PLAY_SOUND in full screen, FLAG_SHOW_UI (value 1) on the
	  		// music stream otherwise.
	  		AudioManager audioMa = (AudioManager) Youku.context .getSystemService("audio");
	  		if(null != mMediaPlayerDelegate && mMediaPlayerDelegate.isFullScreen){
		  		audioMa.adjustVolume(AudioManager.ADJUST_SAME,
		  				AudioManager.FLAG_PLAY_SOUND);
	     	}else{
	     	   audioMa.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 1);
	     	}
		}
	}
	@Override
	public void onVolumnDown() {
		if(null != context){
	  		AudioManager audioMa = (AudioManager) Youku.context .getSystemService("audio");
	  		if(null != mMediaPlayerDelegate && mMediaPlayerDelegate.isFullScreen){
		  		audioMa.adjustVolume(AudioManager.ADJUST_SAME,
		  				AudioManager.FLAG_PLAY_SOUND);
	     	}else{
	     	   audioMa.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 1);
	     	}
		}
	}
	@Override
	public void onMute(boolean mute) {
		
	}
	
	@Override
	public void onVideoChange() {
    	// Resets everything tied to the previous video: the load flags, the play button, the vote
    	// and favourite UI, the progress and title, the end page, the controls, the completion
    	// state and the ad overlay.
    	firstLoaded = false;
    	isRealVideoStart = false;
    	
    	if(null != userPlayButton){
    		userPlayButton.setVisibility(View.GONE);
    	}
		clearUpDown();
		clearPlayState();
		hideEndPage();
		disableController();
		restartFromComplete();
		dismissAD();
	}
	
	/**
	 * Null-safe way to set whether a view is clickable.
	 */
	private void setClickable(boolean state, View view){
		if(null != view){
			view.setClickable(state);
		}
	}
	/**
	 * Hides the control bar and the title and makes the controls unclickable. Used while info
	 * loads, during ads, after errors and at completion.
	 */
	private void disableController(){
		if(controlLayout != null){			
		    controlLayout.setVisibility(View.GONE);
		}
		setClickable(false, play_pauseButton);
		setClickable(false, videoBar);
		setClickable(false, moreImageButton);
		setClickable(false, moreTextView);
		setClickable(false, showMoreLayout);
		setClickable(false, mContainerLayout);
		setClickable(false, full_screenButton);
		setClickable(false, videoBar);
		
		hideTitle();
		
	}
	/**
	 * Same lock as disableController but without hiding anything, so clearPlayState can lock the
	 * controls while the screen stays as it is.
	 */
	private void disableControllerHide(){
		setClickable(false, play_pauseButton);
		setClickable(false, videoBar);
		setClickable(false, moreImageButton);
		setClickable(false, moreTextView);
		setClickable(false, showMoreLayout);
		setClickable(false, mContainerLayout);
		setClickable(false, full_screenButton);
		setClickable(false, videoBar);
		
	}
	/**
	 * Unlocks exactly the views the two disable methods lock. Called from position updates, the
	 * user play button and onRealVideoStart.
	 */
	private void enableController(){
		setClickable(true, play_pauseButton);
		setClickable(true, videoBar);
		setClickable(true, moreImageButton);
		setClickable(true, moreTextView);
		setClickable(true, showMoreLayout);
		setClickable(true, mContainerLayout);
		setClickable(true, full_screenButton);
		setClickable(true, videoBar);
	}
	@Override
	public void onVideoInfoGetting() {
		Logger.e("interactplugin", "onVideoInfoGetting");
		//每次开始获取视频信息时重置loading
		initSeekLoading();
		showLoadinfo();//显示获取视频页
		disableController();
	}

	@Override
	public void onVideoInfoGetted() {
		//重置播放记录标志
		firstLoaded = false;
    	isRealVideoStart = false;
		Logger.e("interactplugin", "onVideoInfoGetted");
		hideLoadinfo();
		if(null!=mMediaPlayerDelegate && null!=mMediaPlayerDelegate.videoInfo){
			video_id = mMediaPlayerDelegate.videoInfo.getVid();
		}
		infoFail = false;
		disableController();
	}

	@Override
	public void onVideoInfoGetFail(boolean needRetry) {
		Logger.e("interactplugin", "onVideoInfoGetFail");
		// Set before the retry layout shows, so the retry button asks for the info again instead
		// of restarting the player.
		infoFail = true;
		if(null != context){
			context.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					showRetryLayout();
					hideLoadinfo();
				}
			});
		}
	}
	
	
	@Override
	public void setVisible(boolean visible) {
		// Toggles only the inflated root. The overlay itself keeps its own visibility.
		if(null != containerView){
			if(visible){
				containerView.setVisibility(View.VISIBLE);
			}else{
				containerView.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onNotifyChangeVideoQuality() {
		
	}

	public void back() {
		// Shows the title and the controls and starts the 5 second auto-hide countdown.
		showTitle();
		showControl();
		userAction();
	}

    @Override
    public void onPluginAdded() {
        super.onPluginAdded();
        Logger.e("interactplugin", "onPluginAdded()");
        // When the delegate is not changing orientation, the background is blacked out, but only
        // after the real video has started. When it is changing orientation, the background is
        // cleared so the video stays visible.
        if (null != mMediaPlayerDelegate && !mMediaPlayerDelegate.onChangeOrient) {
            Logger.e("interactplugin", "onChangeOrient()");
            if (null != black && isRealVideoStart) {
                //背景变黑
                black.setBackgroundResource(R.color.black);
            }
            mMediaPlayerDelegate.onChangeOrient = false;
        } else {
            Logger.e("interactplugin", "black.setBackgroundDrawable(null)()");
            if (null != black) {
                black.setBackgroundDrawable(null);
            }
        }
        // The ad link setup is wrapped so that a failure there cannot break adding the plugin.
        try {
            UpdateADContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void set3GTips() {//显示3G提示
        // Shows the loading view with the 3G tip, but does not start the bar animation.
        if (null != seekLoadingContainerView) {
            seekLoadingContainerView.setVisibility(View.VISIBLE);
        }
        if (null != loadingTips) {
            loadingTips.setVisibility(View.VISIBLE);
            loadingTips.setText(getResources().getString(R.string.detail_3g_tips));
        }
    }
    
    public void showAD(boolean showPlay) {
    	//隐藏全部UI
        Logger.e("interactplugin", " showAD()");
        // Hides and locks the whole control UI before the ad overlay appears. showPlay decides
        // whether a tap is needed to start.
        hideControl();
        hideTitle();
        hideRetryLayout();
        disableController();
        //显示蒙版，阻挡触摸事件 
        onAdPlaying.setVisibility(View.VISIBLE);
        if (showPlay) {
        	play_adButton.setVisibility(View.VISIBLE);
		} else {
			play_adButton.setVisibility(View.GONE);
		}
        
    }

    public void dismissAD() {
        // Only hides the ad overlay. The controls stay locked until enableController runs.
        onAdPlaying.setVisibility(View.GONE);
    }
    
    public void updateCount(int count) {
    	if (null != mCountUpdateTextView) {
    		mCountUpdateTextView.setVisibility(View.VISIBLE);
    		StringBuilder mytext = new StringBuilder("广告剩余时间");
    		// Counts below 10 get a leading zero, so 7 shows as 07 followed by the seconds unit.
    		// The overlay is shown again each time the count updates.
    		if (count < 10) {
    			mytext.append("0");
    		}
    		mytext.append(count).append("秒");
    		mCountUpdateTextView.setText(mytext);
		}
    	onAdPlaying.setVisibility(View.VISIBLE);// 强化显示
	}
    /**
     * 检查广告指令，更新相关点击事件
     */
    private void UpdateADContent() {
        // Sets the full-screen button icon for the current mode. If the video has ad entries, it
        // wires the "more" link to open the ad's page.
        if (null != mMediaPlayerDelegate) {
            if (mMediaPlayerDelegate.isFullScreen && mSwitchPlayer != null) {// 第一次加载显示的图片
                mSwitchPlayer.setImageResource(R.drawable.plugin_ad_gosmall);
            } else {
                mSwitchPlayer.setImageResource(R.drawable.plugin_ad_gofull);
            }
            if (mMediaPlayerDelegate.videoInfo != null
                    && mMediaPlayerDelegate.videoInfo.videoAdvInfo != null
                    && mMediaPlayerDelegate.videoInfo.videoAdvInfo.VAL != null
                    && mMediaPlayerDelegate.videoInfo.videoAdvInfo.VAL.size() > 0) {
                final VideoAdvInfo adInfo = mMediaPlayerDelegate.videoInfo.videoAdvInfo;
                if (null != ad_more) {
                    ad_more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String url = null;
                            if (adInfo != null && adInfo.VAL != null) {
                                final int size = adInfo.VAL.size();
                                // The loop keeps overwriting url, so the CU of the last ad entry
                                // is the one opened.
                                for (int i = 0; i < size; i++) {
                                    url = adInfo.VAL.get(i).CU;
                                }// 取最后一个url
                            }
                            if (url != null
                                    && TextUtils.getTrimmedLength(url) > 0) {// 指出的URL有内容
                                Uri uri = Uri.parse(url);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                // The click statistics come from the first ad entry. Each
                                // non-empty stat URL is sent in its own task, and the page opens
                                // only when that entry and its CUM list exist.
                                AdvInfo advInfo = getAdvInfo();
                                if (advInfo != null && advInfo.CUM != null) {
                                    for (Stat stat : advInfo.CUM) {
                                        if (!TextUtils.isEmpty(stat.U)) {
                                            DisposableHttpTask try2UpdateRecord= new DisposableHttpTask(stat.U);
                                            try2UpdateRecord.start();
                                        }
                                    }
                                    context.startActivity(it);// 打开浏览器
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the first ad entry, or null if the video info, the ad info or its list is missing or
     * empty. In those cases the exception is caught and printed.
     */
    private AdvInfo getAdvInfo() {
        final AdvInfo info;
        try {
            info = mMediaPlayerDelegate.videoInfo.videoAdvInfo.VAL.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    private void sendStat(Stat stat) {
        // Sends a single stat URL through TaskSendStatUrl, passing it a new Handler.
        final TaskSendStatUrl task = new TaskSendStatUrl(stat.U);
        task.execute(new Handler());
    }

    @Override
    public void onRealVideoStart() {
        isRealVideoStart = true;
        enableController();
    }

}
