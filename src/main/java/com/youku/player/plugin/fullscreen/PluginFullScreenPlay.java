/*
 * Drives the full-screen playback overlay: it inflates R.layout.fullscreenplayer, wires the
 * header, footer, seek bar, settings tabs, hot-point markers and pause-ad views, and responds to
 * the player callbacks it overrides from PluginOverlay. The helper objects built in the
 * constructor (user-action timer, click operator, video, brightness and audio settings, loading
 * view, related videos, language info) share containerView, the delegate and the preferences `sp`,
 * and several of them call back into this class. Playback moves from onVideoInfoGetting and
 * onVideoInfoGetted through onLoadedListener and OnCurrentPositionChangeListener to
 * onCompletionListener. The last of these picks the next video, the end page or a replay from the
 * saved play mode. Flags such as firstLoaded, isError, hasCallPlayNext, hasGotoEnd and
 * isRealVideoStart gate those steps, and onVideoChange clears hasGotoEnd, hasCallPlayNext and
 * isError for each new video.
 */
package com.youku.player.plugin.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.YKAnTracker.TrackerEvent;
import com.youku.image.ImageCallback;
import com.youku.miniplayer.AlwaysMarqueeTextView;
import com.youku.network.DisposableHttpTask;
import com.youku.pad.R;
import com.youku.phone.EndActivity;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.download.IDownload;
import com.youku.player.PopupWindow_Hotpoint_Top;
import com.youku.player.SoftPlayer;
import com.youku.player.Track;
import com.lorravio.base.model.ad.AdvInfo;
import com.youku.player.goplay.GetVideoAdvService;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.goplay.IGetAdvCallBack;
import com.youku.player.goplay.Point;
import com.youku.player.goplay.Profile;
import com.lorravio.base.model.ad.Stat;
import com.youku.player.goplay.TaskSendStatUrl;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;
import com.youku.player.tools.Logger;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.BaseActivity;
import com.youku.ui.activity.NewDetailActivity;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Several callbacks (completion, video change, info getting and getted, alerts) wrap their view
 * work in context.runOnUiThread, while others such as OnCurrentPositionChangeListener and
 * onLoadedListener change views directly.
 */
public class PluginFullScreenPlay extends PluginOverlay implements MessageID, DetailMessage {
  /**
   * The hosting activity; it is cast to NewDetailActivity for autoPaly, startPlay, alertRetry,
   * onPause and pauseBeforeLoaded, which is why the constructor only accepts that type.
   */
  BaseActivity context;
	LayoutInflater mLayoutInflater;
	View containerView;
	/**
	 * Static, so it is shared by every instance; onLoadedListener only ever sets it to true and
	 * nothing here sets it back.
	 */
	public static boolean isNotNeedChangeSize = false;
	protected FrameLayout playerView;
	View container;
	private View settingHeader;
	private View settingFooter;
	private View settingRight;

	/**
	 * Read from the "video_size" preference with 100 as the fallback, and handed to the delegate
	 * by resizeMediaPlayer.
	 */
	int videoSize = 100;

	FullScreenClickOperate listener;
	FullScreenGetRelateVideo getRelateVideo;
	private FullScreenLanguageInfo languageInfo;
	public FullScreenAudio audio;
	private FullScreenVideoSetting videoSetting;
	FullScreenLoading progressLoading;
  FullScreenUserAction userAction;
  FullscreenUserInteraction userInterAction;

	View smallBtn;
	private LinearLayout ll_detail_end;
	private LinearLayout ll_replay;

	private ImageButton play_adButton;
  private View onAdPlaying;
  
  View ad_holder;
  private View pauseAD;
  private ImageView adImageView;
  private String mADURL;
  private String mADClickURL;
  private ImageView closeBtn;
  private ImageView mSwitchPlayer;
  TextView ad_more;
  private TextView mCountUpdateTextView;
  /**
   * The last pause-ad response; getAdvInfo reads its first entry for the impression (SUS), click
   * (CUM) and close (SUE) stat URLs.
   */
  private VideoAdvInfo pauseADVideoAdvInfo = null;
  private String TAG = "PluginFullScreenPlay";
  
  
	View menu;
	View download;

	//	primary
	private TextView picTabSelector;
	private TextView playTabSelector;
	TextView lanTabSelector;
	View lanTabSplite;

	//	container
	View playTab;
	View picTab;
	View lanTab;
	View playSettingView;
	View black;
	TextView playCenterTime;
	private TextView currentTime;
	private TextView totalTime;
	TextView videolan;
	View videoLanHolder;
	private SeekBar videoBar;
	private RelativeLayout videoBarLayout;// 添加热点的seekbar
	private RelativeLayout videoTestBarLayout;// 测试图片添加热点的seekbar
	private ImageView playBarLine;// 添加热点定位下面的一条线
	private View videoQualityHolder;
	private AlwaysMarqueeTextView title;
	private RadioButton allSeqPlay;
	private RadioButton singleSeqPlay;
	private RadioButton noSeqPlay;
	RadioGroup lanRadioGroup;
	private ImageView playOrPause;
	public ImageView playPause;

	private View bottomNoticeBar;
	private View bottomNoticeCloseBtn;
	private View retry;
	private View playNext;

	private View playSequence;
	private View loading;
	private View errorPage;
	private ImageView closeSetting;

	private View topRight;
	private View playSeqSetting;
	View setting;
	View seqSetting;

	//	bottom
	View picBottom;
	View playBottom;
	View lanBottom;
	/**
	 * Chooses how lanBottom is hidden when the picture or play tab is active: INVISIBLE keeps its
	 * room in the row, GONE drops it.
	 */
	boolean hasMultiLan;

	private SharedPreferences sp;
	public PopupWindow_Hotpoint_Top ph = null;
	/**
	 * Filled with the footer's screen position when a hot-point marker is tapped, and used as the
	 * popup's vertical anchor.
	 */
	int[] locs;
	/**
	 * The seek bar max divided by this gives the window around a hot point inside which its marker
	 * is unclickable; for a 700000 ms video the window is 20000 ms.
	 */
	private final static float NEAR_POINT_MULTIPLE = 35f;

	/**
	 * Assigned from videoInfo.getPoints() in onVideoInfoGetted; each Point becomes the tag of its
	 * marker ImageView, so setHotPointVisible can find the marker again through findViewWithTag.
	 */
	private ArrayList<Point> hotPoints;
	/**
	 * While true, playComplete does nothing; onErrorListener sets it and onVideoChange clears it.
	 */
	boolean isError = false;

	/**
	 * hasGotoEnd stops play mode 2 from launching the end page twice, and hasCallPlayNext lets
	 * playNextVideo run its body only once per video; onVideoChange resets both.
	 */
	public boolean hasGotoEnd = false;
	boolean hasCallPlayNext = false;

	/**
	 * Stays false until the first onLoadedListener; showPlayPause, the volume-key controller and
	 * the loading view shown in onPluginAdded all depend on it.
	 */
	public boolean firstLoaded = false;


	/**
	 * While the user drags, OnCurrentPositionChangeListener leaves the seek bar alone so the thumb
	 * does not jump back to the playing position.
	 */
	boolean thumbMoving = false;// 是否滑动seekbar
	boolean changeVideoQualityOrLan = false;// 切换分辨率
	boolean detailGeted = false;
	private List<ImageView> pointViewList = new ArrayList<ImageView>();// 获取参与绘制热点图标的集合
	/**
	 * head and tail are filled by hasVideoHead with the start of the last "head" and "tail" points
	 * it finds.
	 */
	private double head;
	private double tail;

	/**
	 * Besides handling messages, this handler is given to FullScreenUserAction and
	 * PopupWindow_Hotpoint_Top and runs the delayed tasks in this class. Message 204 is the only
	 * one acted on, and its arg1 is the target position in milliseconds.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 204: {
					// seek to the position carried in arg1
					int start = msg.arg1;
					// The marker refresh sits in its own try, so a failure there still lets the
					// seek below run.
					try {
						setHotPointVisible(start);
					} catch (Exception e) {
					}
					mMediaPlayerDelegate.seekTo(msg.arg1);
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Releasing at or past the max counts as completion: the progress is set to the full duration
	 * and onComplete is called instead of seeking. For example, with max 600000 a release at
	 * 600000 completes, while 599000 seeks.
	 */
	protected void seekChange(SeekBar seekBar) {
		if (seekBar.getProgress() >= seekBar.getMax() ) {
		  mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo.getDurationMills());
		  mMediaPlayerDelegate.onComplete();
		} else {
			if(mMediaPlayerDelegate != null){
				if (!mMediaPlayerDelegate.isPlaying()) {
					// playPause starts playback here because isPlaying is false, so a seek made
					// while paused also resumes.
					playPause();
				}
			    mMediaPlayerDelegate.videoInfo.setProgress(seekBar.getProgress());
				mMediaPlayerDelegate.seekTo(seekBar.getProgress());
			}
		}
	}

	/**
	 * Set by initView when either display side is under 700 pixels; on such screens the settings
	 * buttons also hide the controller, and the large thumb drawable is skipped.
	 */
	boolean isSmallScreen  = false;
	/**
	 * Set in onVideoInfoGetted for local playback or when Profile.from is 2; it makes the header
	 * logo finish the activity instead of calling goSmall.
	 */
	boolean isFromLocal = false;

	/**
	 * Every helper must exist before initView runs, because initPlayerController calls
	 * videoSetting and initSettingHeader calls userInterAction.initIneract; addView and the
	 * container tap listener come only after the views are bound.
	 */
	public PluginFullScreenPlay(NewDetailActivity context, MediaPlayerDelegate mediaPlayerDelegate) {
		super(context, mediaPlayerDelegate);
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		
		containerView = mLayoutInflater.inflate(R.layout.fullscreenplayer, null);
		userAction = new FullScreenUserAction(mHandler, this);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		userInterAction = new FullscreenUserInteraction(containerView, mMediaPlayerDelegate, context);
		listener = new FullScreenClickOperate(context, this, mMediaPlayerDelegate, sp, userAction);
		videoSetting = new FullScreenVideoSetting(context, containerView, listener, sp, mMediaPlayerDelegate);
		initView(true);
		addView(containerView);
		addContainerClickListener();

	}
	
	/**
	 * Called with true from the constructor and with false from onVideoChange; each call rebinds
	 * every view from containerView and recreates audio and progressLoading, and isNeedSetThumb
	 * only controls whether the seek-bar thumb drawable is replaced.
	 */
	private void initView(boolean isNeedSetThumb){
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		playerView = (FrameLayout) containerView.findViewById(R.id.player_view);
		onAdPlaying = containerView.findViewById(R.id.play_ad_play);
		// Setting a null listener still marks the ad overlay clickable, so taps on it are consumed
		// instead of reaching the views behind it.
		onAdPlaying.setOnClickListener(null);
		pauseAD = containerView.findViewById(R.id.play_pause_ad);
		pauseAD.setVisibility(View.GONE);
		adImageView = (ImageView)containerView.findViewById(R.id.plugin_pause_ad_image);
		closeBtn = (ImageView)containerView.findViewById(R.id.btn_close_pausead);
		if (null != closeBtn){
		  closeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPauseAD();
        }
      });
		}
		mSwitchPlayer = (ImageView)containerView.findViewById(R.id.gofullscreen);
		ad_more = (TextView)containerView.findViewById(R.id.ad_more);
		mCountUpdateTextView = (TextView)containerView.findViewById(R.id.my_ad_count);
		mSwitchPlayer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mMediaPlayerDelegate.goSmall();
      }
    });
		onAdPlaying.setVisibility(View.GONE);
		
		play_stop_grey = containerView.findViewById(R.id.play_canvas_grey);
		ll_detail_end = (LinearLayout) containerView.findViewById(R.id.ll_detail_end);
		ll_replay = (LinearLayout) containerView.findViewById(R.id.ll_replay)	;

		DisplayMetrics dm = new DisplayMetrics();
		//取得窗口属性
		dm = getResources().getDisplayMetrics();
		//窗口的宽度
		int screenWidth = dm.widthPixels;
		//窗口高度
		int screenHeight = dm.heightPixels;
		// Either side under 700 pixels counts as small: 1280x720 is not small, but 800x480 is.
		if (screenWidth < 700 || screenHeight < 700) {
			isSmallScreen = true;
		}

		// The order matters: outsideClick assigns container, settingHeader and settingFooter,
		// which the header and menu code uses, and initSettingFooter assigns playPause and
		// playSeqSetting, which hideController needs further down.
		outsideClick();
		initPlayerController();
		
		initSettingHeader();
		
		initSettingFooter(isNeedSetThumb);
		
		audio = new FullScreenAudio(containerView, context, userAction);

		tabChangeClose();
		hideController();

		String text = "";
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null){
			text = mMediaPlayerDelegate.videoInfo.getTitle();
		}
		// The loading view is rebuilt on every initView, with the current title when video info is
		// already present and an empty text otherwise.
		progressLoading  = new FullScreenLoading(containerView, text, this);
		progressLoading.initSeekLoading();
		// Related videos are fetched at most once per instance and only when online; every later
		// use of getRelateVideo checks for null to cover the offline case.
		if (Util.hasInternet() && getRelateVideo == null) {
			getRelateVideo = new FullScreenGetRelateVideo(this, videoSetting , mLayoutInflater, mMediaPlayerDelegate,
					containerView, userAction, sp, context);
			getRelateVideo.getRelateVideo();
		}
		videoSize = sp.getInt("video_size", 100);

		// When MediaPlayerProxy reports no support, the quality holder and both picture-setting
		// rows are hidden.
		if (!MediaPlayerProxy.isUplayerSupported()) {
			videoQualityHolder.setVisibility(View.GONE);
			containerView.findViewById(R.id.full_pic_setting_view).setVisibility(View.GONE);
			containerView.findViewById(R.id.full_pic_prefer_setting).setVisibility(View.GONE);
		}
		loading = containerView.findViewById(R.id.layout_loading);
		errorPage = containerView.findViewById(R.id.view_restart);
		retry = errorPage.findViewById(R.id.go_retry);
		// The retry button takes one of three paths. Local playback restarts from the file, no
		// network shows a tip and hands off to the activity's alertRetry, and otherwise the
		// delegate is released, started and retried with the loading view shown.
		retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//播放重试
				if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null ){
					if ("local".equals(mMediaPlayerDelegate.videoInfo.playType)){
						playLocalRetry();
						errorPage.setVisibility(View.GONE);
						return;
					}else if(!Util.hasInternet()){
						Util.showTips(R.string.download_no_network);
						((NewDetailActivity)context).alertRetry();
						return;
					}
					// container loses its action until addContainerClickListener runs again on the
					// next position update or dismissAD, so taps during the retry do not toggle
					// the controller.
					mMediaPlayerDelegate.release();
					mMediaPlayerDelegate.start();
					mMediaPlayerDelegate.setFirstUnloaded();
					progressLoading.showLoading(false);
					container.setOnClickListener(null);
					mMediaPlayerDelegate.retry();
				}else{
					// Without video info, the last requested vid is played again; with no vid at
					// all, playComplete decides whether to finish or move on.
					if (!TextUtils.isEmpty(mMediaPlayerDelegate.nowVid)){
						mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.nowVid);
						mMediaPlayerDelegate.setFirstUnloaded();
						mMediaPlayerDelegate.retry();
					}else{
						playComplete();
					}
					
				}
				errorPage.setVisibility(View.GONE);
			}
		});
		black = containerView.findViewById(R.id.black_bg);
		progressLoading.seekLoadingContainerView.setBackgroundDrawable(null);
	}
		/**
		 * The brightness helper is only kept as a local variable, and videoSetting gets its size,
		 * quality and play-rule rows wired against the shared containerView.
		 */
		private void initPlayerController(){
		playSettingView = containerView.findViewById(R.id.play_setting);// 添加的播放窗口设置所有覆盖的view
		playSettingView.setVisibility(View.GONE);
		
		FullScreenBrightnessSetting brightnessSetting = new FullScreenBrightnessSetting(context, containerView, sp);
		brightnessSetting.brightnessSetting();
		
		videoSetting.videoSizeChangeSetting();

		videoSetting.videoQualitySetting();
	
		videoSetting.videoPlayRuleSetting();
		
	}


	/**
	 * Binds the three settings tabs and their bottom indicators, opens on the picture tab, and
	 * wires the close button of the settings panel.
	 */
	protected void tabChangeClose() {
		//			primary
		picTabSelector = (TextView) containerView.findViewById(R.id.button_picture);
		playTabSelector = (TextView) containerView.findViewById(R.id.button_play);
		lanTabSelector = (TextView) containerView.findViewById(R.id.button_language);
		lanTabSplite = containerView.findViewById(R.id.lan_splite);
		//			container
		picBottom = containerView.findViewById(R.id.pic_bottom);
		playBottom = containerView.findViewById(R.id.play_bottom);
		lanBottom = containerView.findViewById(R.id.lan_bottom);
		picTab = containerView.findViewById(R.id.tab_picture);
		playTab = containerView.findViewById(R.id.tab_play);
		lanTab = containerView.findViewById(R.id.tab_lan);

		lanRadioGroup = (RadioGroup) containerView.findViewById(R.id.radiogroup_language);

		closeSetting = (ImageView) containerView.findViewById(R.id.btn_close);

		picTabSelected();
		
		picTabSelector.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				picTabSelected();
			}

		});
		playTabSelector.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				playTabSelected();
			}
		});
		lanTabSelector.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				// languageInfo is assigned only in onVideoInfoGetted, so the language tab depends
				// on video info having arrived.
				languageInfo.lanTabSelected();
			}
		});

		// stopUserAction is set whenever the grey overlay appears and cleared whenever it goes
		// away; the same pairing repeats in the settings, menu and sequence handlers.
		closeSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				playSettingView.setVisibility(View.GONE);
				play_stop_grey.setVisibility(View.GONE);
				stopUserAction = false;
				showPlayPause();
			}
		});
	}

	/**
	 * Unselected bottom indicators use INVISIBLE so the tab row keeps its layout, and the language
	 * indicator uses GONE when only one language exists.
	 */
	protected void playTabSelected() {
			playTab.setVisibility(View.VISIBLE);
			picTab.setVisibility(View.GONE);
			lanTab.setVisibility(View.GONE);
			picBottom.setVisibility(View.INVISIBLE);
			

			playBottom.setVisibility(View.VISIBLE);
			if(hasMultiLan){
				lanBottom.setVisibility(View.INVISIBLE);
			}else{
				lanBottom.setVisibility(View.GONE);
			}
		
	}


	/**
	 * Needs settingHeader from outsideClick; onVideoInfoGetted calls it again for network videos,
	 * which replaces the header listeners registered here.
	 */
	private void initSettingHeader() {
		title  = (AlwaysMarqueeTextView) containerView.findViewById(R.id.video_title);


		View left = settingHeader.findViewById(R.id.header_left);// 顶部的布局
		View logo = settingHeader.findViewById(R.id.play_controller_logo);
		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isFromLocal){
					mMediaPlayerDelegate.goSmall();
				}else{
					mMediaPlayerDelegate.finishActivity();
				}
			}
		});

		topRight= containerView.findViewById(R.id.player_controller_top_right);

		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		setting = settingHeader.findViewById(R.id.play_controller_setting);
		// The settings button toggles the centre panel. If the panel is open on the picture tab it
		// closes, if it is open on another tab it switches to pictures, and otherwise it opens;
		// the trailing picTabSelected then leaves the picture tab selected in every case.
		setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				hideAllSettingWindow();
				if(getRelateVideo != null) getRelateVideo.hideAllEpisodes();
				if(isSmallScreen){
					hideControllerAndSystemUI();
				}
				if(getRelateVideo != null) getRelateVideo.hideAllEpisodes();
				if(playSettingView.getVisibility() == View.VISIBLE){

					if(picTab.getVisibility() == View.VISIBLE){
						playSettingView.setVisibility(View.GONE);
						play_stop_grey.setVisibility(View.GONE);
						stopUserAction = false;
						showPlayPause();
					}else{
						playPause.setVisibility(View.GONE);
						picTabSelected();
					}
				}else{
					showCenterSettingView();

				}
				picTabSelected();
			}
		});
		download = settingHeader.findViewById(R.id.play_controller_download);
		download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FullScreenUtils.goDownload(context, mMediaPlayerDelegate);
				// Records the download tap in the tracker service, with the result ignored.
				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("\u4e0b\u8f7d\u70b9\u51fb", "\u64ad\u653e\u9875");
			}
		});

		menu = settingHeader.findViewById(R.id.play_controller_menu);

		userInterAction.initIneract();
		
		// The menu button toggles the interaction panel. When opening, it sets the panel's margins
		// to the current header and footer heights so it fits between them; before layout, both
		// heights are 0.
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				if(getRelateVideo != null) getRelateVideo.hideAllEpisodes();
				playSettingView.setVisibility(View.GONE);
				if(userInterAction.playActionView.getVisibility() == View.VISIBLE){
					userInterAction.playActionView.setVisibility(View.GONE);
					play_stop_grey.setVisibility(View.GONE);
					stopUserAction = false;
					showPlayPause();
				}else{
					int topHeight = settingHeader.getHeight();
					int bottomHeight = settingFooter.getHeight();
					
					play_stop_grey.setVisibility(View.VISIBLE);
					stopUserAction = true;
					userInterAction.playActionView.setVisibility(View.VISIBLE);
					((RelativeLayout.LayoutParams) userInterAction.playActionView.getLayoutParams()).bottomMargin = bottomHeight;
					((RelativeLayout.LayoutParams) userInterAction.playActionView.getLayoutParams()).topMargin = topHeight;
					playPause.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The mirror of playTabSelected, with the picture tab and its indicator shown.
	 */
	protected void picTabSelected() {
		picTab.setVisibility(View.VISIBLE);
		playTab.setVisibility(View.GONE);
		lanTab.setVisibility(View.GONE);
		picBottom.setVisibility(View.VISIBLE);
		

		playBottom.setVisibility(View.INVISIBLE);
		if(hasMultiLan){
			lanBottom.setVisibility(View.INVISIBLE);
		}else{
			lanBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * A null listener still makes each bar clickable, so taps on the header, footer, right bar or
	 * middle settings are consumed instead of reaching the container's toggle listener.
	 */
	protected void outsideClick() {
		container = containerView.findViewById(R.id.player_controller);
		settingHeader = containerView.findViewById(R.id.play_controller_header);
		settingHeader.setOnClickListener(null);
		settingFooter = containerView.findViewById(R.id.play_controller_bottom);
		settingFooter.setOnClickListener(null);
		settingRight = containerView.findViewById(R.id.play_controller_right);
		settingRight.setOnClickListener(null);

		seqSetting = containerView.findViewById(R.id.play_seq_setting);
		// This local view is only made to swallow taps; the field named setting is assigned in
		// initSettingHeader.
		View setting = containerView.findViewById(R.id.play_middle_setting);
		setting.setOnClickListener(null);
	}

	/**
	 * Hides all bars and the grey overlay; through showPlayPause, it may still leave the centre
	 * play button visible when playback is paused.
	 */
	void hideController() {
		showPlayPause();
		play_stop_grey.setVisibility(View.GONE);
		playSeqSetting.setVisibility(View.GONE);
		settingHeader.setVisibility(View.GONE);
		settingFooter.setVisibility(View.GONE);
		settingRight.setVisibility(View.GONE);
	}
	/**
	 * The centre play button appears only when playback is paused, the first load has finished and
	 * no ad is showing.
	 */
	private void showPlayPause(){
		if(!mMediaPlayerDelegate.isPlaying() && firstLoaded &&!mMediaPlayerDelegate.isADShowing){
			playPause.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Also clears stopUserAction, and keeps the navigation bar while a pause ad is on screen.
	 */
	void hideControllerAndSystemUI() {
		stopUserAction = false;
		hideController();
		// the navigation bar stays visible while the pause ad is shown
		if (mMediaPlayerDelegate.isFullScreen&&!isPauseADshowing) {
				hideSystemUI();
		}
	}

	/**
	 * Only these exact device model names get the navigation bar hidden or shown through
	 * hideSystemUI and showSystemUI.
	 */
	String[] needHideSystemUIList = {"Galaxy Nexus","Nexus 7","Nexus 4"};
	/**
	 * Reads View.SYSTEM_UI_FLAG_HIDE_NAVIGATION and calls setSystemUiVisibility on the decor view
	 * through reflection; any exception is swallowed, so on a platform without them the call does
	 * nothing.
	 */
	private void hideSystemUI() {
		if(isNeedHideSystemUI()){
			try{
					Class classView=View.class;
					Class[] paramType_getMethodInteger=new Class[1];
					paramType_getMethodInteger[0]=int.class;
					Field SYSTEM_UI_FLAG_HIDE_NAVIGATION = classView.getDeclaredField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
					Object _SYSTEM_UI_FLAG_HIDE_NAVIGATION=SYSTEM_UI_FLAG_HIDE_NAVIGATION.get(classView);
					Method Method_setSystemUiVisibility=classView.getMethod("setSystemUiVisibility", paramType_getMethodInteger);
					
					Object[] paramValue_setSystemUiVisibility=new Object[1];
					paramValue_setSystemUiVisibility[0]=_SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					Method_setSystemUiVisibility.invoke(context.getWindow().getDecorView(), paramValue_setSystemUiVisibility);
			}catch(SecurityException e){
				
			}catch(IllegalArgumentException e){
				
			}catch(NoSuchFieldException e){
				
			}catch(IllegalAccessException e){
				
			}catch(NoSuchMethodException e){
				
			}catch(InvocationTargetException e){
				
			}catch(Exception e){
				
			}
		}
	}


	/**
	 * Compares the trimmed Build.MODEL with each entry using case-sensitive equals; "Nexus 7 "
	 * matches after trimming, but "nexus 7" does not.
	 */
	private boolean isNeedHideSystemUI(){
		boolean ret = false;
		String typel = Build.MODEL.trim();
		String temp = null;
		for(int i = 0; i < needHideSystemUIList.length; i++){
			temp = needHideSystemUIList[i];
			if(temp.equals(typel)){
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Shows the container and all three bars and refreshes the play or pause icon; it does not
	 * touch the system navigation bar.
	 */
	private void showController() {
			container.setVisibility(View.VISIBLE);
			
			settingHeader.setVisibility(View.VISIBLE);
			settingFooter.setVisibility(View.VISIBLE);
			settingRight.setVisibility(View.VISIBLE);
			
			setPlayPauseIcon();

	}

	boolean stopUserAction = false;
	View play_stop_grey;
	/**
	 * Only shows the controller; the navigation bar is brought back by showSystemUI on the
	 * pause-ad path instead.
	 */
	private void showControllerAndSystemUI() {
		showController();
	}

	/**
	 * Closes the interaction panel and may show the centre play button; it leaves playSettingView
	 * to the caller.
	 */
	void hideAllSettingWindow() {
		showPlayPause();
		if (userInterAction.playActionView != null) {
			userInterAction.playActionView.setVisibility(View.GONE);
		}
	}

	/**
	 * lastInteractTime is zeroed before the bars are shown, then userAction() registers a fresh
	 * interaction.
	 */
	private void showMediaController() {
		userAction.lastInteractTime = 0L;
		showController();
		userAction.userAction();
	}

	/**
	 * Binds the notice bar, seek bar, play controls, quality, sequence and language holders, and
	 * the next button; isNeedSetThumb is passed through from initView.
	 */
	private void initSettingFooter(boolean isNeedSetThumb) {


		bottomNoticeBar = containerView.findViewById(R.id.bottom_notice_bar);
		bottomNoticeBar.setVisibility(View.GONE);
		bottomNoticeCloseBtn = containerView.findViewById(R.id.bottom_notice_close);
		bottomNoticeCloseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bottomNoticeBar.setVisibility(View.GONE);
			}
		});
		// Tapping the notice forces quality 2 through Profile and listener.changVideoQuality;
		// onNotifyChangeVideoQuality only shows this bar when the quality is not already 2.
		bottomNoticeBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				progressLoading.hideLoading();
				Profile.setVideoQuality(2);
				listener.changVideoQuality();
				bottomNoticeBar.setVisibility(View.GONE);
				hideController();
			}
		});

		videoBarLayout = (RelativeLayout) containerView.findViewById(R.id.player_controller_progress);
		videoTestBarLayout = (RelativeLayout) containerView.findViewById(R.id.testing_point_container);
		playBarLine = (ImageView) containerView.findViewById(R.id.test_image_seekBar);
		videoBar = (SeekBar) containerView.findViewById(R.id.player_controller_progressbar);
		if (!isSmallScreen && isNeedSetThumb) {
			videoBar.setThumb(context.getResources().getDrawable(R.drawable.play_icon_time_bar_ball_nodpi));
		}
		ViewTreeObserver vto = videoBar.getViewTreeObserver();
		// Markers are placed from measured widths, so they are built only once the seek bar has a
		// width; the listener then removes itself, so the build runs once per initView.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// 只有在进度条已有宽度时才布置热点
				if(videoBar.getWidth()>0){
					initPointView();
					initHotPoint();
					resetPointViews();
					ViewTreeObserver obs = videoBar.getViewTreeObserver();
					obs.removeGlobalOnLayoutListener(this);
				}
			}
		});
		// Starting a drag sets thumbMoving, and stopping clears it and performs the seek through
		// seekChange; the time label updates only on user drags, while the marker clickability is
		// refreshed on every progress change.
		videoBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				userAction.lastInteractTime = System.currentTimeMillis();
				thumbMoving = false;
				seekChange(seekBar);
				showCenterTime(seekBar);
				setHotPointVisible(seekBar.getProgress());
				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("\u62d6\u52a8seek", "\u64ad\u653e\u9875");
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				userAction.lastInteractTime = System.currentTimeMillis();
				thumbMoving = true;
				showCenterTime(seekBar);
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					Track.setTrackPlayLoading(false);
					userAction.lastInteractTime = System.currentTimeMillis();
					showCenterTime(seekBar);
					currentTime.setText(FullScreenUtils.getFormatTime(progress));
				}
				setHotPointVisible(progress);
			}
		});
		
		smallBtn = containerView.findViewById(R.id.small);
		smallBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMediaPlayerDelegate.goSmall();
				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("\u5207\u81f3\u5c0f\u5c4f", "\u64ad\u653e\u9875");
			}
		});


		// Shown by showAD(true); a tap starts playback through the activity and hides the button.
		play_adButton = (ImageButton)containerView.findViewById(R.id.ib_detail_play_control_ad_play);
		play_adButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((NewDetailActivity)context).startPlay();
				play_adButton.setVisibility(View.GONE);
			}
		});


		playPause = (ImageView) containerView.findViewById(R.id.play_controller_play_pause);
		// Toggles playback like playPause(), but it also calls Track.play and sends the
		// play-button tracker event only when the vid is non-empty.
		playPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				if (mMediaPlayerDelegate.isPlaying()) {
					mMediaPlayerDelegate.pause();
					playOrPause.setImageResource(R.drawable.play_btn_play_small);
					YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("\u6682\u505c\u70b9\u51fb", "\u64ad\u653e\u9875");
					showPauseAD();
				} else {
				    mMediaPlayerDelegate.start();

				    Track.play();
				    
				    //增加广告埋点
				    if(mMediaPlayerDelegate.videoInfo != null && (!TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getVid())))
                        TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(), "200",
                                Youku.isLogined);
				    
					playOrPause.setImageResource(R.drawable.play_btn_pause_small);
					playPause.setVisibility(View.GONE);
					YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("\u64ad\u653e\u70b9\u51fb", "\u64ad\u653e\u9875");
					dismissPauseAD();
					
				}
			}
		});
		
		playCenterTime = (TextView) containerView.findViewById(R.id.play_controller_center_text);
		playOrPause = (ImageView) containerView.findViewById(R.id.play_logo);// 设置中间播放按钮


		videoQualityHolder = containerView.findViewById(R.id.video_quality_holder);
		
		playSequence = containerView.findViewById(R.id.play_sequence);

		// The footer play icon uses playPause(), so both controls share one toggle.
		playOrPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				playPause();
			}
		});
		// The same toggle as the header settings button, reached from the quality label.
		videoQualityHolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				hideAllSettingWindow();
				if(getRelateVideo != null) getRelateVideo.hideAllEpisodes();
				if(isSmallScreen){
					hideControllerAndSystemUI();
				}
				if(playSettingView.getVisibility() == View.VISIBLE){

					if(picTab.getVisibility() == View.VISIBLE){
						playSettingView.setVisibility(View.GONE);
						play_stop_grey.setVisibility(View.GONE);
						stopUserAction = false;
						showPlayPause();
					}else{
						playPause.setVisibility(View.GONE);
						picTabSelected();
					}
				}else{
					showCenterSettingView();

				}
				picTabSelected();
			}
		});
		// The quality label starts from the quality saved in Profile.
		videoSetting.changeVideoQuality(Profile.getVideoQuality(context));

		playSeqSetting = containerView.findViewById(R.id.play_seq_setting);
		playSeqSetting.setVisibility(View.GONE);

		// When Profile.from is 2 or 3, the sequence panel stays hidden; otherwise each tap toggles
		// it along with the grey overlay.
		playSequence.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				hideAllSettingWindow();
				if(Profile.from == 2 || Profile.from == 3) {
					playSeqSetting.setVisibility(View.GONE);
				} else {
					if (playSeqSetting.getVisibility() == View.GONE) {
						playSeqSetting.setVisibility(View.VISIBLE);
						play_stop_grey.setVisibility(View.VISIBLE);
						stopUserAction = true;
						playPause.setVisibility(View.GONE);
					} else {
						playSeqSetting.setVisibility(View.GONE);
						playSeqSetting.setVisibility(View.GONE);
						play_stop_grey.setVisibility(View.GONE);
						stopUserAction = false;
						showPlayPause();
					}
				}
			}
		});

		noSeqPlay = (RadioButton) containerView.findViewById(R.id.no_seq_play);
		singleSeqPlay = (RadioButton) containerView.findViewById(R.id.single_seq_play);
		allSeqPlay = (RadioButton) containerView.findViewById(R.id.all_seq_play);


		// The listener receives the radio clicks, and updatePlayMode checks the button that
		// matches the saved mode.
		int playMode = Profile.getPlayMode(context);

		noSeqPlay.setOnClickListener(listener);
		singleSeqPlay.setOnClickListener(listener);
		allSeqPlay.setOnClickListener(listener);

		updatePlayMode(playMode);

		currentTime = (TextView) containerView.findViewById(R.id.current_time);
		totalTime = (TextView) containerView.findViewById(R.id.total_time);
		videolan = (TextView) containerView.findViewById(R.id.video_lan);
		videoLanHolder = containerView.findViewById(R.id.video_lan_holder);
		// Follows the settings toggle, but keys on the language tab; the trailing lanTabSelected
		// leaves the language tab selected.
		videoLanHolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				hideAllSettingWindow();
				if(getRelateVideo != null) getRelateVideo.hideAllEpisodes();
				if(isSmallScreen){
					hideControllerAndSystemUI();
				}
				if (playSettingView.getVisibility() == View.VISIBLE) {
					if(lanTab.getVisibility() == View.VISIBLE){
						playSettingView.setVisibility(View.GONE);
						play_stop_grey.setVisibility(View.GONE);
						stopUserAction = false;
						showPlayPause();
					}else{
						playPause.setVisibility(View.GONE);
						languageInfo.lanTabSelected();
					}
				} else {
					showCenterSettingView();
				}
				languageInfo.lanTabSelected();

			}
		});
		playNext = containerView.findViewById(R.id.play_controller_play_next);
		playNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The next button is disabled for 1000 ms, so a double tap cannot start two
				// next-video requests.
				playNext.setClickable(false);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						playNext.setClickable(true);
					}
				}, 1000);

				Track.setplayCompleted(false);
				
				// The current view is closed with onVVEnd before playNextVideo releases the
				// player.
				mMediaPlayerDelegate.onVVEnd();
				playNextVideo();
				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("\u4e0b\u96c6\u70b9\u51fb", "\u64ad\u653e\u9875");
			}
		});
	}

	/**
	 * Pausing shows the centre button, switches the icon and requests a pause ad, while resuming
	 * hides the button and dismisses any pause ad.
	 */
	protected void playPause() {
		if (mMediaPlayerDelegate.isPlaying()) {
			mMediaPlayerDelegate.pause();
			showPlayPause();
			playOrPause.setImageResource(R.drawable.play_btn_play_small);
			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("\u6682\u505c\u70b9\u51fb", "\u64ad\u653e\u9875");
			showPauseAD();
		} else {
			
			// The play button is tracked only when video info is present.
			if(mMediaPlayerDelegate.videoInfo != null)
			TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(), "200",
                    Youku.isLogined);
			
			mMediaPlayerDelegate.start();
			playPause.setVisibility(View.GONE);
			playOrPause.setImageResource(R.drawable.play_btn_pause_small);
			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("\u64ad\u653e\u70b9\u51fb", "\u64ad\u653e\u9875");
			dismissPauseAD();
		}
	}
	/**
	 * Mode 1 checks the all-sequence button, 2 the no-sequence button and 3 the single button; any
	 * other value leaves all three unchecked.
	 */
	void updatePlayMode(int playMode) {
		allSeqPlay.setChecked(playMode == 1);
		noSeqPlay.setChecked(playMode == 2);
		singleSeqPlay.setChecked(playMode == 3);
	}

	void changeLoop(int playMode){
		videoSetting.changeLoop(playMode);
	}
	/**
	 * Network videos hide the next button when getHaveNext() returns 0, and local videos hide it
	 * when the download service has no next item; with no video info, the visibility is left
	 * unchanged.
	 */
	private void setNext() {
		if (mMediaPlayerDelegate.videoInfo != null) {
			if(!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())){
				if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 0) {
					playNext.setVisibility(View.GONE);
				} else {
					playNext.setVisibility(View.VISIBLE);
				}
			}else{
				IDownload download = YoukuService.getService(IDownload.class);
				DownloadInfo info = download.getNextDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
				if(info == null){
					playNext.setVisibility(View.GONE);
				}else{
					playNext.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Each call queues its own 3000 ms hide and none is cancelled, so during a long drag the label
	 * can disappear when an early task fires and reappear at the next progress change.
	 */
	protected void showCenterTime(final SeekBar seekBar) {
		playCenterTime.setVisibility(View.VISIBLE);
		playCenterTime.setText(FullScreenUtils.getFormatTime(seekBar.getProgress()));
		mHandler.postDelayed(new Runnable() {
			public void run() {
				playCenterTime.setVisibility(View.GONE);

			}
		}, 3000);
	}

	/**
	 * Runs only once until onVideoChange clears hasCallPlayNext. Offline playback goes to
	 * playLocalNext, local playback searches the downloads, and network playback either plays
	 * nextVideoId or opens the end page.
	 */
	private void playNextVideo() {
		firstLoaded = false;
		isRealVideoStart = false;
		((NewDetailActivity)context).autoPaly = true;
		if (!hasCallPlayNext) {
			hasCallPlayNext = true;
			if (!Util.hasInternet()) {
				playLocalNext();
			}else if("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())){
				IDownload download = YoukuService.getService(IDownload.class);
				// Looks for the following episode of the same show; for show_videoseq 3, it asks
				// for episode 4 of that showId.
				DownloadInfo info = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getShowId(),mMediaPlayerDelegate.videoInfo.getShow_videoseq()+1);

				if(info != null){
					mMediaPlayerDelegate.release();
					mMediaPlayerDelegate.playVideo(info.videoid, true, -1);

				}else{
					DownloadInfo currentInfo = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
					// A non-series download moves to the download service's next item, or to the
					// end page when there is none.
					if(currentInfo != null && !currentInfo.isSeries()){
						DownloadInfo nextDownload = download.getNextDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
						if(nextDownload == null){
							goEndPage();
						}else {
							mMediaPlayerDelegate.release();
							mMediaPlayerDelegate.playVideo(nextDownload.videoid, "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()),-1);
						}

					}else{
						// A finishing activity stops the chain here, before the player is
						// released.
						if(context.isFinishing()){
							return;
						}
						mMediaPlayerDelegate.release();
						currentInfo = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
						final DownloadInfo info2 = currentInfo;
						// A series with episodes left gets a dialog on the UI thread; episode 5 of
						// 12 shows the dialog, and episode 12 of 12 goes to the end page.
						if(info2 != null && info2.show_videoseq < info2.showepisode_total){
							context.runOnUiThread(new Runnable() {
								public void run() {
									FullScreenUtils.showPlayNextDialog(context, info2 , mMediaPlayerDelegate, PluginFullScreenPlay.this);
								}
							});
						}else{
							goEndPage();
						}
					}
				}
			} else if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 0 || TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.nextVideoId)) {
				goEndPage();
			} else {
				mMediaPlayerDelegate.release();
				mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.videoInfo.nextVideoId);
			}
		}
	}

	/**
	 * With no next download, the activity finishes; otherwise the load flags are reset and the
	 * next file plays with the same local flag.
	 */
	private void playLocalNext() {
		IDownload download = YoukuService.getService(IDownload.class);
		DownloadInfo nextDownload = download.getNextDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
		if(nextDownload == null){
			mMediaPlayerDelegate.finishActivity();
		}else{
			firstLoaded = false;
			isRealVideoStart = false;
			mMediaPlayerDelegate.release();
			mMediaPlayerDelegate.playVideo(nextDownload.videoid, "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()),-1);
		}
	}

	/**
	 * Resets the load flags so the first-load work in onLoadedListener runs again for the replayed
	 * file.
	 */
	private void playLocalRetry(){
		firstLoaded = false;
		isRealVideoStart = false;
		mMediaPlayerDelegate.release();
		mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.videoInfo.getVid(),"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()));
	}




	/**
	 * Offline, the activity simply finishes. Online, the player is released and EndActivity is
	 * started for result with request code 201.
	 */
	void goEndPage() {
		if (!Util.hasInternet()) {
			mMediaPlayerDelegate.finishActivity();
		} else {
			mMediaPlayerDelegate.release();
			mMediaPlayerDelegate.setFirstUnloaded();
			hasGotoEnd = true;
			Intent endIntent = new Intent(context, EndActivity.class);
			endIntent.putExtra("vid", mMediaPlayerDelegate.videoInfo.getVid());
			endIntent.putExtra("title", mMediaPlayerDelegate.videoInfo.getTitle());
			// The extras are read before videoInfo.clear(), which would otherwise erase the vid
			// and title; hasNext mirrors the visibility that setNext maintains.
			endIntent.putExtra("hasNext",this.playNext.getVisibility() == View.VISIBLE?true:false);
			mMediaPlayerDelegate.videoInfo.clear();
			firstLoaded = false;
			isRealVideoStart = false;//重置下视频是否真的开始了
			context.startActivityForResult(endIntent, 201);
		}
	}


	@Override
	public void onBufferingUpdateListener(int percent) {
		// The secondary progress is the buffered share of the duration; 40 percent of 600000 ms
		// gives 240000. A value of 100 is skipped, so the bar keeps its previous secondary
		// progress.
		if (percent != 100) {
			if(mMediaPlayerDelegate.videoInfo != null)
				videoBar.setSecondaryProgress((int) (mMediaPlayerDelegate.videoInfo.getDurationMills() * percent / 100));
		}
		
	}

	@Override
	public void onCompletionListener() {
		
		// On the UI thread, the container loses its tap action before the controls are hidden and
		// playComplete chooses what comes next.
		context.runOnUiThread(new Runnable() {
			public void run() {
				container.setOnClickListener(null);
				hideControllerAndSystemUI();
				hideAllSettingWindow();
				playComplete();
			}
		});

	}

	/**
	 * When Profile.from is 2 or 3, the activity finishes. Otherwise, completion is handled once,
	 * and only in full screen with no pending next call or error, by marking isComplete and
	 * branching on the saved play mode.
	 */
	protected void playComplete() {
		if(Profile.from == 2 || Profile.from == 3){
			mMediaPlayerDelegate.finishActivity();
		}else{
			if (!hasCallPlayNext && !isError  && mMediaPlayerDelegate != null && mMediaPlayerDelegate.isFullScreen && !mMediaPlayerDelegate.isComplete) {
				mMediaPlayerDelegate.isComplete = true;
				
				Track.setplayCompleted(true);
				mMediaPlayerDelegate.isStartPlay = false;
				if (mMediaPlayerDelegate.isFullScreen) {
				  mMediaPlayerDelegate.onVVEnd();
				}
				// Mode 1 plays the next video, mode 2 opens the end page (or finishes when
				// offline), and mode 3 replays the current video.
				if (Profile.getPlayMode(context) == 1) {
					mMediaPlayerDelegate.videoInfo.isFirstLoaded = false;
					playNextVideo();
				} else if (Profile.getPlayMode(context) == 2) {
					if(Util.hasInternet()){
						if(!hasGotoEnd)
							goEndPage();
					}else{
						mMediaPlayerDelegate.finishActivity();
					}
				} else if (Profile.getPlayMode(context) == 3) {
					mMediaPlayerDelegate.videoInfo.setProgress(0);
					mMediaPlayerDelegate.release();
					// In mode 3, the progress is reset to 0 and the player released, then start
					// runs 100 ms later with IsSendVV cleared on the video info.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mMediaPlayerDelegate.videoInfo.IsSendVV = false;
							mMediaPlayerDelegate.start();						
						}
					}, 100);

				}
			}
		}
	}

	@Override
	public boolean onErrorListener(int what, int extra) {
		// Set before any branch, so playComplete stays blocked until onVideoChange clears it or a
		// local 1008 error completes playback.
		isError = true;
		if (mMediaPlayerDelegate != null) {
			mMediaPlayerDelegate.isStartPlay = false;
			// An error arriving while the activity is finishing and paused is swallowed without an
			// alert.
			if(context.isFinishing() && ((NewDetailActivity) context).onPause){
				return true;
			}
			if (mMediaPlayerDelegate.isADShowing) {
				showAlert();
				return true;
			}
			// Codes 1006, 1009, 0 and 1010, and any error during an ad, go straight to the retry
			// page before the play type is checked; code 0 also resets the progress and releases
			// the player.
			if(what == 1006){
				showAlert();
				return true;
			}
			if(what == 1009){
				showAlert();
				return true;
			}
			if (what == 0) {
				if (mMediaPlayerDelegate.videoInfo != null)
					mMediaPlayerDelegate.videoInfo.setProgress(0);
				mMediaPlayerDelegate.release();
				showAlert();
				return true;
			}
			if (what == 1010) {
				Util.showTips("咦，暂时没有获取到数据，请稍后再试。");
				showAlert();
				return true;
			}
			// For local files, 1005 runs completion and then finishes, 1007 shows a tip and
			// finishes, 1008 clears isError and completes normally, and 1 shows the retry page;
			// everything that falls through releases the player and finishes the activity.
			if(mMediaPlayerDelegate.videoInfo!=null && "local".equals(mMediaPlayerDelegate.videoInfo.playType)){//play local video error
				if(what == 1005){
					playComplete();
				}else if(what == 1006){
					Util.showTips("本地文件已损坏");
					Track.onVVBegin(Youku.context, mMediaPlayerDelegate.videoInfo.getVid(), Youku.GUID,
							mMediaPlayerDelegate.videoInfo.playType, "-106");

				}else if(what == 1007){
					Util.showTips("播放器内部出错");
					mMediaPlayerDelegate.finishActivity();
					
				}else if(what == 1008){
					isError = false;
					playComplete();
					return true;
				}else if(what == 1009){
					showAlert();
					return true;
				}else if(what == 1){
					showAlert();
					return true;
				}
				else{
					Util.showTips("本地文件已损坏");
				}
				mMediaPlayerDelegate.setFirstUnloaded();
				mMediaPlayerDelegate.release();
				mMediaPlayerDelegate.finishActivity();

				return true;
			}else if(mMediaPlayerDelegate.videoInfo!=null && "net".equals(mMediaPlayerDelegate.videoInfo.playType)){            
				if(what == 1005){
					if(Util.hasInternet()){
						Util.showTips("咦，暂时没有获取到数据，请稍后再试。");
					}
				} else if (what == 1006) {
					if (Util.hasInternet()){
						Util.showTips("咦，暂时没有获取到数据，请稍后再试。");
					
					}

				}
				if(mMediaPlayerDelegate.videoInfo!=null && mMediaPlayerDelegate.isFullScreen)
					mMediaPlayerDelegate.onVVEnd();
			}
		}
		// Reached for network errors, and when the delegate or its video info is null or the play
		// type is neither "local" nor "net"; every path returns true.
		showAlert();
		return true;
	}
	@Override
	public void OnPreparedListener() {
		errorPage.setVisibility(View.GONE);
	}


	@Override
	public void OnSeekCompleteListener() {

	}

	@Override
	public void OnVideoSizeChangedListener(int width, int height) {

	}

	@Override
	public void OnTimeoutListener() {
		// Timeouts show the retry page only in full screen and only once video info exists.
		if(mMediaPlayerDelegate.videoInfo!=null && mMediaPlayerDelegate.isFullScreen){// play net video error
			showAlert();
		}
	}
	
	/**
	 * Local playback gets the native-error text as both a tip and the retry message, and
	 * everything else gets the timeout message.
	 */
	public void showAlert() {

		if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.getPlayType().equals("local")){
			Util.showTips(R.string.player_error_native);
			alertRetry(context, R.string.player_error_native);
		}else{
			alertRetry(context, R.string.Player_error_timeout);
		}
	}

	/**
	 * Nothing happens when the activity is finishing; otherwise the ad overlay is hidden, the
	 * player released and the error page shown on the UI thread.
	 */
	public void alertRetry(Activity c, int msgId) {

		if (!c.isFinishing()) {
			c.runOnUiThread(new Runnable() {
				public void run() {
					dismissAD();
					mMediaPlayerDelegate.release();
					hideControllerAndSystemUI();
					hideAllSettingWindow();
					playSettingView.setVisibility(View.GONE);
					errorPage.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Re-syncs the icons after the user comes back. A paused player gets the centre button and, in
	 * full screen, a pause-ad request, while any exception is swallowed so the return path never
	 * throws.
	 */
	public void back() {
		try {
			if (!firstLoaded && ((NewDetailActivity)context).pauseBeforeLoaded) {
				((NewDetailActivity)context).alertRetry();
			}
			
			if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
				playOrPause.setImageResource(R.drawable.play_btn_pause_small);
				playPause.setVisibility(View.GONE);
			} else {
				playOrPause.setImageResource(R.drawable.play_btn_play_small);
				showPlayPause();
				if(mMediaPlayerDelegate.isFullScreen){
				  showPauseAD();
				}
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void OnCurrentPositionChangeListener(int currentPosition) {
		// Ticks during an ad or after release are ignored; otherwise the first tick marks video
		// info as present (which pause ads require), re-arms the container toggle and hides any
		// pause ad.
		if(mMediaPlayerDelegate.isADShowing  || mMediaPlayerDelegate.isReleased){
			return;
		}
		isVideoInfoGetted = true;
		addContainerClickListener();
		dismissPauseAD();
		black.setBackgroundDrawable(null);
		if (Profile.isSkipHeadAndTail()) {
			// 如果有片头的话要过滤片头
			if (mMediaPlayerDelegate.videoInfo.isHasHead()) {
				int headPositoin = mMediaPlayerDelegate.videoInfo.getHeadPosition();
				// The intro is skipped only when playback is more than 15 s before its end. With
				// head 90000, position 70000 is below 75000 and seeks to 90000, while position
				// 80000 is left alone.
				if (currentPosition < headPositoin - 15 * 1000) {
					mMediaPlayerDelegate.seekTo(headPositoin);
					Util.showTips("为您跳过片头");
				}
			}
			// 有片尾判断时候片尾
			if (mMediaPlayerDelegate.videoInfo.isHasTail()) {
				int tail = mMediaPlayerDelegate.videoInfo.getTailPosition();
				// Within 2000 ms of the tail, playback is ended and completed; with tail 1300000,
				// position 1298500 leaves 1500 and triggers it.
				if (tail - currentPosition <= 2000) {
					Util.showTips("为您跳过片尾");
					mMediaPlayerDelegate.videoInfo.setProgress(0);
					mMediaPlayerDelegate.setFirstUnloaded();
					mMediaPlayerDelegate.release();

					playComplete();
					return;
				}
			}
		}
		if(!thumbMoving){
			// The bar is drawn 1000 ms ahead of the reported position, except in the last second.
			// With a duration of 600000, position 300000 draws 301000, while position 599500 draws
			// 599500.
			if(currentPosition + 1000 >= mMediaPlayerDelegate.videoInfo.getDurationMills()){
				videoBar.setProgress(currentPosition);
			}else{
				videoBar.setProgress(currentPosition + 1000);
			}
		}
		
		// Keeps videoInfo in step with playback, which the tail check, goEndPage and replays read
		// from.
		mMediaPlayerDelegate.videoInfo.setProgress(currentPosition);
		
		currentTime.setText(FullScreenUtils.getFormatTime(currentPosition));
		if (mMediaPlayerDelegate.isPlaying()) {
			playOrPause.setImageResource(R.drawable.play_btn_pause_small);
			playPause.setVisibility(View.GONE);
		} else {
			playOrPause.setImageResource(R.drawable.play_btn_play_small);
		}
  	if (errorPage != null) {
  		errorPage.setVisibility(View.GONE);
  	}

		// Each tick also runs onLoadedListener, so a spinner left from buffering is cleared once
		// positions advance.
		onLoadedListener();
	}



	@Override
	public void onLoadedListener() {
		Logger.d("PluginFullScreenPlay#onLoadedListener()","onloaded");
		progressLoading.hideLoading();
		
		// The first-load work runs once per load cycle; playNextVideo, goEndPage and the retries
		// reset firstLoaded so it runs again.
		if(!firstLoaded){
			firstLoadStuff();
			firstLoaded = true;
		}
		if(!isNotNeedChangeSize){
			isNotNeedChangeSize = true;
		}

		if(progressLoading.seekLoadingContainerView != null){
			// The seek-loading background is cleared after 100 ms unless the player, cast to
			// SoftPlayer here, reports a timeout.
			if(!((SoftPlayer)mMediaPlayerDelegate.mediaPlayer).getTimeOut()){
				mHandler.postDelayed(new Runnable() {
					public void run() {
						progressLoading.seekLoadingContainerView.setBackgroundDrawable(null);
					}
				}, 100);
			}
		}
  	
  	black.setBackgroundDrawable(null);
		
		errorPage.setVisibility(View.GONE);
  	
		bottomNoticeBar.setVisibility(View.GONE);
	}

	/**
	 * Runs only for a non-empty vid. It enables the centre button, resizes in full screen, sets
	 * the title and, for network or online local playback, completes the duration, requests the
	 * video type and restores the history position.
	 */
	private void firstLoadStuff(){
		if(mMediaPlayerDelegate!= null && mMediaPlayerDelegate.videoInfo != null
				&& !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getVid())){
			playPause.setClickable(true);
			if(mMediaPlayerDelegate.isFullScreen){
				resizeMediaPlayer();
			}
			changeVideoQualityOrLan = false;
			title.setText(mMediaPlayerDelegate.videoInfo.getTitle());
			if(!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()) || Util.hasInternet()){
				userInterAction.clearUpDown();	
				
				
				// When the info has no duration, the player's duration is stored and the bar max
				// and total label are set from it on the UI thread.
				if (mMediaPlayerDelegate.videoInfo.getDurationMills() == 0) {
					mMediaPlayerDelegate.videoInfo.setDurationMills(mMediaPlayerDelegate.getDuration());
					context.runOnUiThread(new Runnable() {
						public void run() {
							videoBar.setMax(mMediaPlayerDelegate.getDuration());
							totalTime.setText("/" + FullScreenUtils.getFormatTime(mMediaPlayerDelegate.videoInfo.getDurationMills()));
						}
					});
				}
			
				// When Profile.from is 2, both the video-type request and the history seek are
				// skipped; the type is requested only for network videos while detailGeted is
				// false.
				if(Profile.from != 2){
					if(!detailGeted && !"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
							&& getRelateVideo != null){
						this.getRelateVideo.getVideoType();
					}
					mMediaPlayerDelegate.seekToHistory();
				}
				
			}
		}
	}

	/**
	 * A tap on the video area toggles the bars based on header visibility, then closes the
	 * settings, interaction and episode panels and the grey overlay.
	 */
	private void addContainerClickListener(){
		container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				userAction.userAction();
				if(settingHeader.getVisibility() == View.VISIBLE){
						hideControllerAndSystemUI();

				}else{
					stopUserAction = false;
					showMediaController();
					userAction.userAction();
				}
				hideAllSettingWindow();
				play_stop_grey.setVisibility(View.GONE);
				if(playSettingView != null)
					playSettingView.setVisibility(View.GONE);
				if(getRelateVideo!= null)
					getRelateVideo.hideEpisodeView();
			}
		});
	}

	
  @Override
	public void onLoadingListener() {
		// After completion, loading events are ignored, so the spinner does not return over the
		// end state.
		if (mMediaPlayerDelegate.isComplete) {
			return;
		}
		// Network videos get showLoading(false), while local playback or missing info gets
		// showLoading(true); no spinner is shown during an ad.
		if(!mMediaPlayerDelegate.isADShowing){
			if(mMediaPlayerDelegate.videoInfo != null && !mMediaPlayerDelegate.videoInfo.playType.equals("local")){
			    progressLoading.showLoading(false);
			}else{
			    progressLoading.showLoading(true);
			}
		}
		if(!mMediaPlayerDelegate.isPause || mMediaPlayerDelegate.isPlaying()){
			playPause.setVisibility(View.GONE);
		}
		playCenterTime.setVisibility(View.GONE);
		playPause.setVisibility(View.GONE);
		// The quality label is refreshed from Profile.videoQuality, which onVideoInfoGetted may
		// have just changed.
		videoSetting.changeVideoQuality(Profile.videoQuality);
	}

	@Override
	public void onVolumnUp() {
		audio.onVolumnUp();
		// Volume keys change the volume at any time, but they bring up the controller only after
		// the first load and outside ads.
		if(!mMediaPlayerDelegate.isADShowing && firstLoaded){
			showMediaController();
		}
	}

	@Override
	public void onVolumnDown() {
		audio.onVolumnDown();
		if(!mMediaPlayerDelegate.isADShowing && firstLoaded){
			showMediaController();
		}
	}

	@Override
	public void onMute(boolean mute) {
		audio.onMute(mute);
	}

	/**
	 * Clears the old markers from both layouts, then adds one 44-pixel-wide marker per hot point.
	 * The left margin is the mapped position minus 22, which centres the marker; with playBarLine
	 * at 880 px, max 600000 and start 150000, the position is 220 and the margin 198.
	 */
	private void initPointView() {
		// 移除TestView中的Point
		try {
			for (ImageView pointview : pointViewList) {
				videoBarLayout.removeView(pointview);
				videoTestBarLayout.removeView(pointview);
			}
			pointViewList.clear();
		} catch (Exception e) {
			// 容错处理（不能删除节点 Point）
		}
		if (hotPoints == null) {
			return;
		}
		for (int i = 0; i < hotPoints.size(); i++) {
			final ImageView pointView = new ImageView(context);
			pointView.setTag(hotPoints.get(i));
			// 图片等比缩小
			pointView.setScaleType(ImageView.ScaleType.CENTER);
			// 给图标添加监听
			pointView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					userAction.userAction();
					// 获取热点图标在视图上的位置
					int[] loc = new int[2];
					v.getLocationOnScreen(loc);
					locs = new int[2];
					// 获得播放器底部进度条的位置
					settingFooter.getLocationOnScreen(locs);
					// The popup is anchored 24 px right of the marker's left edge at the footer's
					// top, and it receives mHandler for the seek message 204.
					ph = new PopupWindow_Hotpoint_Top(context, mHandler, loc[0] + 24, locs[1], (Point) v.getTag(),videoBar);
					ph.show((View) settingFooter);
				}
			});
			// 添加TestView中的Point
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					44, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.setMargins(getPointPos(hotPoints.get(i).start) - 22,
					lp.topMargin, lp.rightMargin, lp.bottomMargin);
			videoTestBarLayout.addView(pointView, lp);
			pointViewList.add(pointView);

		}
	}
	
	

	/**
	 * A marker within max/35 of the current progress is unclickable. A marker at least 25000 ms
	 * behind the progress gets the played icon, so start 100000 with progress 130000 shows as
	 * played.
	 */
	public void resetPointViews() {
		for (ImageView pointView : pointViewList) {
			Point point =(Point) pointView.getTag();
			if (Math.abs((point.start - videoBar.getProgress())) <= (videoBar
					.getMax() / NEAR_POINT_MULTIPLE)) {
				pointView.setClickable(false);
			} else {
				pointView.setClickable(true);
			}
			if (videoBar.getProgress()-point.start>=25000) {
				pointView.setImageResource(R.drawable.hotpoint_played);
			}else{
				pointView.setImageResource(R.drawable.hotpoint);
			}
		}
	}

	/**
	 * Maps a time to pixels in proportion to the seek bar max; with width 880, start 300000 and
	 * max 600000, the result is 440.
	 */
	private int getPointPos(double start) {
	  int result = (int) (playBarLine.getWidth() * start / videoBar.getMax());
	  return result;
	}

	// 初始化精彩热点视图
	private void initHotPoint() {	
		// hasVideoHead fills head and tail while it scans, and this returns early when neither
		// type is present.
		if (!hasVideoHead()) {// 若没有片头片尾返回
			return;
		}
		if(Profile.isSkipHeadAndTail()){
		}
	}


	/**
	 * Returns true when any point has type "head" or "tail"; with several of one type, the last
	 * one's start is kept.
	 */
	private boolean hasVideoHead() {
		boolean isHaveHead = false;
		if (hotPoints != null && hotPoints.size() != 0) {
			for (int i = 0; i < hotPoints.size(); i++) {
		  // 循环点集判断是否包含片头或者片尾
		  if ("head".equals(hotPoints.get(i).type)) {
		  	head = hotPoints.get(i).start;
		    isHaveHead = true;
		  } 
		  // 循环点集判断是否包含片头或者片尾
		  if ("tail".equals(hotPoints.get(i).type)) {
		  	tail = hotPoints.get(i).start;
		    isHaveHead = true;
		  }
		} 
		}
		return isHaveHead;
	}


	@Override
	public void onVideoChange() {

		// The view rebuild is posted to the UI thread, while the flag resets below run at once on
		// the calling thread, so they are already cleared when the rebuild runs.
		context.runOnUiThread(new Runnable() {
			public void run() {
				title.setText(mMediaPlayerDelegate.videoInfo.getTitle());
				// Rebinds every view and recreates the audio and loading helpers, but keeps the
				// current thumb drawable.
				initView(false);
				if(getRelateVideo != null){
					getRelateVideo.changePlayingVideo();
				}

				setNext();
				userInterAction.clearUpDown();
				dismissAD();
				container.setOnClickListener(null);
			}
		});
		
		
		
		hasGotoEnd = false;
		hasCallPlayNext = false;
		isError = false;
		
		UpdateADContent();
		
	}



	/**
	 * The preference is re-read on each call, so a size chosen in the settings takes effect at the
	 * next resize.
	 */
	public void resizeMediaPlayer() {
		videoSize = sp.getInt("video_size", 100);
		mMediaPlayerDelegate.resizeMediaPlayer(videoSize);
	}


	boolean isVideoInfoGetted = false;
	@Override
	public void onVideoInfoGetting(){
		// Clearing this blocks pause-ad requests until the next position tick sets it again.
		isVideoInfoGetted = false;
		context.runOnUiThread(new Runnable() {
			public void run() {
				dismissAD();
			  
			  playPause.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);

			}
		});
	}
	@Override
	public void onVideoInfoGetted() {

		context.runOnUiThread(new Runnable() {
			public void run() {
				loading.setVisibility(View.GONE);
				errorPage.setVisibility(View.GONE);
				if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null){
				    progressLoading.playNameTextView.setText(mMediaPlayerDelegate.videoInfo.getTitle());
					// Each quality option is enabled when its segment list is non-empty or the
					// matching m3u8 stream exists: index 8 for 1080p, 7 or m3u8HD2 for super, 1 or
					// m3u8HD for high, and 5 or m3u8SD for standard.
					videoSetting.set1080pEnable(mMediaPlayerDelegate.videoInfo.getvSeg(8) != null && mMediaPlayerDelegate.videoInfo.getvSeg(8).size() > 0);
					videoSetting.setSuperEnable(mMediaPlayerDelegate.videoInfo.getvSeg(7) != null && mMediaPlayerDelegate.videoInfo.getvSeg(7).size() > 0 || mMediaPlayerDelegate.videoInfo.m3u8HD2 != null);
					videoSetting.setHighEnable(mMediaPlayerDelegate.videoInfo.getvSeg(1) != null && mMediaPlayerDelegate.videoInfo.getvSeg(1).size() > 0 || mMediaPlayerDelegate.videoInfo.m3u8HD != null);
					videoSetting.setStdEnable( mMediaPlayerDelegate.videoInfo.getvSeg(5) != null && mMediaPlayerDelegate.videoInfo.getvSeg(5).size() > 0 || mMediaPlayerDelegate.videoInfo.m3u8SD != null);
					// The first m3u8 stream found, checked from HD2 to SD, sets the saved quality
					// to 0, 1 or 2; with none present, the quality is left as it was.
					if(mMediaPlayerDelegate.videoInfo.m3u8HD2 != null){
						Profile.setVideoQuality(0);
					}else if(mMediaPlayerDelegate.videoInfo.m3u8HD != null){
						Profile.setVideoQuality(1);
					}else if(mMediaPlayerDelegate.videoInfo.m3u8SD != null){
						Profile.setVideoQuality(2);
					}
					
					title.setText(mMediaPlayerDelegate.videoInfo.getTitle());

					// Local playback, or Profile.from equal to 2, hides the network-only controls
					// and shows the sequence button instead.
					if("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()) || Profile.from == 2){
						seqSetting.setVisibility(View.VISIBLE);
						setting.setVisibility(View.GONE);
						videoQualityHolder.setVisibility(View.GONE);

						smallBtn.setVisibility(View.GONE);
						menu.setVisibility(View.GONE);
						download.setVisibility(View.GONE);
						setting.setVisibility(View.GONE);// 播放窗口设置view
						lanBottom.setVisibility(View.GONE);
						isFromLocal = true;

						videoLanHolder.setVisibility(View.GONE);
						topRight.setVisibility(View.GONE);
						lanTabSelector.setVisibility(View.GONE);
						smallBtn.setVisibility(View.GONE);
						playSequence.setVisibility(View.VISIBLE);
						videoQualityHolder.setVisibility(View.GONE);
					}else{
						// Rebinding the header here resets its listeners for network videos.
						initSettingHeader();
						seqSetting.setVisibility(View.GONE);
						videoQualityHolder.setVisibility(View.VISIBLE);
						topRight.setVisibility(View.VISIBLE);
						playSequence.setVisibility(View.GONE);
						smallBtn.setVisibility(View.VISIBLE);
						menu.setVisibility(View.VISIBLE);
						download.setVisibility(View.VISIBLE);
						setting.setVisibility(View.VISIBLE);// 播放窗口设置view
						lanBottom.setVisibility(View.VISIBLE);
					}
					if(Profile.from == 2){
						playSequence.setVisibility(View.GONE);
						playSeqSetting.setVisibility(View.GONE);
					}
					
					currentTime.setText(FullScreenUtils.getFormatTime(mMediaPlayerDelegate.videoInfo.getProgress()));
					totalTime.setText("/"	+ FullScreenUtils.getFormatTime(mMediaPlayerDelegate.videoInfo.getDurationMills()));
					// Markers are built from this list in the layout callback registered by
					// initSettingFooter, so they reflect whatever list is present when that
					// callback first sees a non-zero width.
					hotPoints = mMediaPlayerDelegate.videoInfo.getPoints();

					setNext();
					if (mMediaPlayerDelegate.videoInfo.isFaved) {
						userInterAction.fav.setClickable(false);
						onFavor();
					}
					videoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
					videoBar.setProgress(mMediaPlayerDelegate.videoInfo.getProgress());
					
					// A new language helper is created each time info arrives, and the language
					// tab handlers use the latest one.
					languageInfo = new FullScreenLanguageInfo(PluginFullScreenPlay.this, mMediaPlayerDelegate ,  sp, mLayoutInflater);
					languageInfo.initLanData();
					videoSetting.videoQualitySetting();
			
					// Without autoplay, the centre play button is shown so the user can start
					// playback.
					if(! ((NewDetailActivity)context).autoPaly){
						playPause.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	/**
	 * needRetry shows the error page and releases the player; otherwise the activity finishes.
	 */
	@Override
	public void onVideoInfoGetFail(boolean needRetry) {
		isVideoInfoGetted = false;
		if(needRetry){
			errorPage.setVisibility(View.VISIBLE);
			mMediaPlayerDelegate.release();
		}else{
			mMediaPlayerDelegate.finishActivity();
		}
	}

	
	/**
	 * Re-syncs the overlay when it is attached. It hides the controls in full screen, shows
	 * loading without a vid, refreshes the title, the next button and icons, restores the
	 * orientation lock and decides on the pause ad.
	 */
	@Override
	public void onPluginAdded() {
		super.onPluginAdded();
		
		if (mMediaPlayerDelegate.isFullScreen) {
			hideControllerAndSystemUI();
		}
		
		if(mMediaPlayerDelegate.videoInfo == null || TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getVid())){
			loading.setVisibility(View.VISIBLE);
			playPause.setVisibility(View.GONE);
		}
		
		if (mMediaPlayerDelegate.videoInfo != null && title != null) {
			title.setText(mMediaPlayerDelegate.videoInfo.getTitle());
		}
		
		setNext();
		
		// During an orientation change after real playback has started, a black backdrop is kept
		// and the flag is consumed.
		if(mMediaPlayerDelegate.onChangeOrient && isRealVideoStart){
			black.setBackgroundResource(R.color.black);
			mMediaPlayerDelegate.onChangeOrient = false;
		}else{
			black.setBackgroundDrawable(null);
		}
		
		setPlayPauseIcon();
		
		// A started video that is paused or stopped hides the seek-loading view behind a black
		// backdrop.
		if(isRealVideoStart
			  && 
				(mMediaPlayerDelegate.isPause || !mMediaPlayerDelegate.isPlaying())
			  ){
			progressLoading.seekLoadingContainerView.setVisibility(View.GONE);
			black.setBackgroundResource(R.color.black);
		}
		
		if(sp.getBoolean("video_lock", false) && mMediaPlayerDelegate.isFullScreen){
			videoSetting.setOrientLocked();
			videoSetting.setOrientationLocked();
		}
		//暂停广告
		if (!mMediaPlayerDelegate.isPlaying() && !mMediaPlayerDelegate.isADShowing) {
		  // A pause ad is requested only for non-local videos that are stopped with no ad showing;
		  // otherwise any pause ad is dismissed.
		  if (null != mMediaPlayerDelegate.videoInfo) {
	      if (!mMediaPlayerDelegate.videoInfo.playType.equals("local")) {
	  		  showPauseAD();
	      }
		  }
		} else {
		  dismissPauseAD();
		}
		// Loading stays visible until the first onLoadedListener sets firstLoaded.
		if(!firstLoaded){
			progressLoading.showLoading(false);
		}
	}
	
	private void setPlayPauseIcon() {
		if (mMediaPlayerDelegate.isPlaying()) {
			playOrPause.setImageResource(R.drawable.play_btn_pause_small);
		} else {
			playOrPause.setImageResource(R.drawable.play_btn_play_small);
		}
	}


	@Override
	public void setVisible(boolean isPluginSetting) {
		if (isPluginSetting) {
			containerView.setVisibility(View.VISIBLE);
		} else {
			containerView.setVisibility(View.GONE);
		}
	}
	
	private boolean isPauseADshowing = false;
	public void showPauseAD(){
	  Logger.e(TAG, "showPauseAD-->" + mMediaPlayerDelegate.videoInfo.getVid());
	  // Requests are made only outside ads, after a position tick, for non-local videos and with a
	  // non-empty vid; the result arrives through the callback.
	  if (!mMediaPlayerDelegate.isADShowing && isVideoInfoGetted && !mMediaPlayerDelegate.videoInfo.playType.equals("local")) {
  	  GetVideoAdvService getVideoAdvService = new GetVideoAdvService();
  	  if (!TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getVid())) { // 只有vid不为空时才请求广告
    	  getVideoAdvService.getVideoAdv(false,
    	      mMediaPlayerDelegate.videoInfo.getVid(), context,
    		  	  new IGetAdvCallBack() {
    					@Override
    					public void onSuccess(VideoAdvInfo videoAdvInfo) {
    	
    						pauseADVideoAdvInfo= videoAdvInfo;
    						if (null != pauseADVideoAdvInfo){
    							int size = pauseADVideoAdvInfo.VAL.size();
    							// An empty list clears mADURL so no image is shown, and every
    							// entry's VC counter URL is fired.
    							if(size == 0){
    								mADURL="";
    							}
    							// Each pass overwrites mADURL and mADClickURL, so the last entry
    							// wins; with two entries, the image and click URLs come from the
    							// second.
    							for (int i = 0; i < size; i++) {
    								mADURL = pauseADVideoAdvInfo.VAL.get(i).RS;
    								mADClickURL = pauseADVideoAdvInfo.VAL.get(i).CU;
    								if (pauseADVideoAdvInfo.VAL.get(i).VC != null) {
    									if (TextUtils.getTrimmedLength(pauseADVideoAdvInfo.VAL.get(i).VC) > 0) {
    										DisposableHttpTask counterTask = new DisposableHttpTask(pauseADVideoAdvInfo.VAL.get(i).VC);
    										counterTask.start();
    									}
    								}
    							}
    	
    						}
    						if (mADURL != null) {
    							if(!mADURL.equals("")){
                    showADImage();
    							}
    						}
    					}
    					@Override
    					public void onFailed(VideoInfoError e) {
    						
    					}
    		  	  });
  	  }
	  }
	}
	
	/**
	 * Fires the first entry's SUS impression URLs, and then, because the load sits in finally,
	 * loads mADURL into adImageView even when there is no entry or a stat fails.
	 */
	protected void showADImage(){
		try {
	    AdvInfo advInfo = getAdvInfo();
	    if (advInfo == null)
	      return;
      for (Stat stat : advInfo.SUS) {
        if (!TextUtils.isEmpty(stat.U)) {
          DisposableHttpTask counterTask = new DisposableHttpTask(stat.U);
          counterTask.start();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The pause ad becomes visible only after the image finishes loading, through
      // showADImageWhenLoaded.
      context.getImageWorker().loadImage(mADURL, adImageView, new ImageCallback() { 
        public void imageLoaded(Bitmap bitmap, String imageUrl) {
          showADImageWhenLoaded();
        }
      });
    }
	}
	
	private void showADImageWhenLoaded(){
  	// Marking it showing keeps hideControllerAndSystemUI from hiding the navigation bar while the
  	// ad is up.
  	isPauseADshowing = true;
  	showSystemUI();
    // Only a non-blank click URL makes the image open it with ACTION_VIEW, after firing the CUM
    // click stats; otherwise the image has no click action.
    if (mADClickURL != null) {
      if (TextUtils.getTrimmedLength(mADClickURL) > 0) {
        adImageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Uri uri = Uri.parse(mADClickURL);
            Intent it1 = new Intent(Intent.ACTION_VIEW, uri);
            AdvInfo advInfo = getAdvInfo();
            if(advInfo != null && advInfo.CUM!=null)
            	for (Stat stat : advInfo.CUM) {
	              if (!TextUtils.isEmpty(stat.U)) {
	                DisposableHttpTask counterTask = new DisposableHttpTask(
	                  stat.U);
	                counterTask.start();
	              }
            }

            context.startActivity(it1);
          }
        });
      } else {
        adImageView.setOnClickListener(null);
      }
    } else { 
      adImageView.setOnClickListener(null);
    }
    pauseAD.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns the first entry of the last response, or null when there is no response or the list
	 * is empty, since any exception is turned into null.
	 */
	private AdvInfo getAdvInfo() {
    AdvInfo advInfo = null;
    try {
      advInfo = pauseADVideoAdvInfo.VAL.get(0);
    } catch (Exception e) {
      advInfo = null;
    }
    return advInfo;
  }
  
  /**
   * Sends a single stat URL through TaskSendStatUrl, with a fresh Handler on the current thread.
   */
  private void sendStat(Stat stat) {
    TaskSendStatUrl statTask = new TaskSendStatUrl(stat.U);
    statTask.execute(new Handler[] { new Handler() });
  }
  
	public void dismissPauseAD(){
	  	isPauseADshowing = false;
		// The close stats (SUE) are sent only when the ad was visible, so the repeated calls from
		// every position tick send them once.
		if(pauseAD.getVisibility() == View.VISIBLE){
      pauseAD.setVisibility(View.GONE);
      AdvInfo advInfo = getAdvInfo();
      if (advInfo != null && advInfo.SUE != null) {
        for (Stat stat : advInfo.SUE) {
          if (!TextUtils.isEmpty(stat.U)) {
            DisposableHttpTask counterTask = new DisposableHttpTask(
              stat.U);
            counterTask.start();
          }
        }
      }
		}
	}
	
	/**
	 * Sets the switch icon for the current screen mode, and makes the "more" label open the click
	 * URL of the last entry of the video's ad info.
	 */
	private void UpdateADContent(){
	  if (mMediaPlayerDelegate.isFullScreen){
	    mSwitchPlayer.setImageResource(R.drawable.plugin_ad_gosmall);
	  } else {
	    mSwitchPlayer.setImageResource(R.drawable.plugin_ad_gofull);
	  }
	  
    if (null != mMediaPlayerDelegate.videoInfo){
      if (null != mMediaPlayerDelegate.videoInfo.videoAdvInfo) {
        final VideoAdvInfo adInfo = mMediaPlayerDelegate.videoInfo.videoAdvInfo;
        ad_more.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (null != adInfo) {
              // When the list is empty, url stays null and the tap does nothing; otherwise the
              // last entry's CU is opened after its CUM stats are fired.
              int size = adInfo.VAL.size();
              String url = null;
              for (int i = 0; i < size; i++) {
                url = adInfo.VAL.get(i).CU;
              }
              Logger.e(TAG,"url-->" + url);
              if(url !=null){
                if(TextUtils.getTrimmedLength(url) >0){
                    Uri uri = Uri.parse(url);
                    Intent it1 = new Intent(Intent.ACTION_VIEW, uri);
                    AdvInfo advInfo = adInfo.VAL.get(size - 1);
                    if(advInfo != null && advInfo.CUM != null)
                        for (Stat stat : advInfo.CUM) {
                          if (!TextUtils.isEmpty(stat.U)) {
                            DisposableHttpTask counterTask = new DisposableHttpTask(
                                stat.U);
                            counterTask.start();
                          }
                        }
                    context.startActivity(it1);
                }
              }
            }
          }
        });
      }
    }
  }
	
  /**
   * Writes the remaining ad seconds padded to two digits, so 7 becomes "07" and 12 stays "12", and
   * shows the ad overlay.
   */
  public void updateCount(int count){
    if (null != mCountUpdateTextView){ 
      mCountUpdateTextView.setVisibility(View.VISIBLE);
  		StringBuilder mytext = new StringBuilder("广告剩余时间");
  		if(count < 10){
  			mytext.append("0");
  		}
  		mytext.append(count).append("秒");
  		mCountUpdateTextView.setText(mytext);
    }
    onAdPlaying.setVisibility(View.VISIBLE);

  }
  
  /**
   * Clears the error page and controls and removes the container's tap action for the duration of
   * the ad; showPlay decides whether the manual play button appears.
   */
  public void showAD(boolean showPlay){
  	errorPage.setVisibility(View.GONE);
  	hideControllerAndSystemUI();
  	if(getRelateVideo != null) getRelateVideo.hideAllEpisodes();
  	container.setOnClickListener(null);
  	
    playPause.setVisibility(View.GONE);
    onAdPlaying.setVisibility(View.VISIBLE);
    Logger.e(TAG, "showAD");
    if (showPlay){
      play_adButton.setVisibility(View.VISIBLE);
    } else {
      play_adButton.setVisibility(View.GONE);
    }
  }
  
  /**
   * Hides the ad overlay and re-arms the container tap toggle.
   */
  public void dismissAD(){
    onAdPlaying.setVisibility(View.GONE);
    addContainerClickListener();
  }
  
	boolean isRealVideoStart = false;
	@Override
	public void onRealVideoStart() {
		// Set once real video frames start, and read by onPluginAdded; playNextVideo,
		// playLocalNext, playLocalRetry and goEndPage reset it.
		isRealVideoStart = true;
	}

	/**
	 * These five callbacks only forward to userInterAction.
	 */
	@Override
	public void newVideo() {
		userInterAction.newVideo();
	}


	@Override
	public void onDown() {
		userInterAction.onDown();
	}

	@Override
	public void onUnFavor() {
		userInterAction.onUnFavor();
	}

	@Override
	public void onFavor() {
		userInterAction.onFavor();
	}
	@Override
	public void onUp() {
		userInterAction.onUp();
	}


	public void hideLoading() {
		progressLoading.hideLoading();
	}


	/**
	 * The mirror of hideSystemUI: it applies SYSTEM_UI_FLAG_VISIBLE through reflection for the
	 * same device list and swallows any exception.
	 */
	public void showSystemUI() {
		if(isNeedHideSystemUI()){
			try{
				Class classView=View.class;
				Class[] paramType_getMethodInteger=new Class[1];
				paramType_getMethodInteger[0]=int.class;
				Field SYSTEM_UI_FLAG_VISIBLE = classView.getDeclaredField("SYSTEM_UI_FLAG_VISIBLE");
				Object _SYSTEM_UI_FLAG_VISIBLE=SYSTEM_UI_FLAG_VISIBLE.get(classView);
				Method Method_setSystemUiVisibility=classView.getMethod("setSystemUiVisibility", paramType_getMethodInteger);

				Object[] paramValue_setSystemUiVisibility=new Object[1];
				paramValue_setSystemUiVisibility[0]=_SYSTEM_UI_FLAG_VISIBLE;
				Method_setSystemUiVisibility.invoke(context.getWindow().getDecorView(), paramValue_setSystemUiVisibility);
			}catch(SecurityException e){

			}catch(IllegalArgumentException e){

			}catch(NoSuchFieldException e){

			}catch(IllegalAccessException e){

			}catch(NoSuchMethodException e){

			}catch(InvocationTargetException e){

			}catch(Exception e){

			}
		}
	}
	
	/**
	 * Opens the centre settings panel with the grey overlay and hides the play button;
	 * stopUserAction stays set until the panel is closed.
	 */
	private void showCenterSettingView() {
		playSettingView.setVisibility(View.VISIBLE);

		play_stop_grey.setVisibility(View.VISIBLE);
		stopUserAction = true;
		playPause.setVisibility(View.GONE);
	}
	
	void changeVideoQuality(int videoQuality){
		videoSetting.changeVideoQuality(videoQuality);
	}
	
	/**
	 * Finds each marker by its Point tag and disables those strictly within max/35 of the given
	 * position, so a seek to a marker cannot re-trigger it.
	 */
	private void setHotPointVisible(int start){
		if(hotPoints != null){
			View pointView = null;
			for(Point point : hotPoints){
				pointView = findViewWithTag(point);
				if(pointView != null){
					if (Math.abs((start - point.start)) < (videoBar
							.getMax()/NEAR_POINT_MULTIPLE)) {
						pointView.setClickable(false);
					} else {
						pointView.setClickable(true);
					}
				}
			}
		}
	}
	
	@Override
	public void onNotifyChangeVideoQuality() {
		// The quality notice appears only in full screen, before completion, on a high-end device,
		// for non-local videos, when Profile.from is not 2 and the saved quality is not already 2.
		if(mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null || !(mMediaPlayerDelegate.isFullScreen
				&& !mMediaPlayerDelegate.isComplete && Youku.isHighEnd
				&& !"local".equals(mMediaPlayerDelegate.videoInfo.playType) && Profile.from != 2
				&& Profile.getVideoQuality(context) != 2)){
			return;
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bottomNoticeBar.setVisibility(View.VISIBLE);
				// Also shows the controller, so the notice bar appears together with the bars.
				showControllerAndSystemUI();
			}
		});
	}

	/**
	 * Forwards to the loading view.
	 */
	public void set3GTips() {
		progressLoading.set3GTips();
		
	}

}
