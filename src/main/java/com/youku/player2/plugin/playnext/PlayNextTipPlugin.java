/*
 * Shows a tip naming the next video near the end of playback, and starts that video when the user
 * taps the tip or automatically on completion. The plugin is the tip's presenter: on each position
 * or control-visibility change it evaluates canTipShow, which queries other plugins over the event
 * bus, then tells the view to show or hide. Two flags carry state between events: isResumed keeps
 * the tip away after a manual play-next until the next real video start, and
 * disableDisposePlaysoonTip limits the display report to one per new request.
 */
package com.youku.player2.plugin.playnext;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.Player;
import com.youku.service.network.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放下一个视频 
 */
public class PlayNextTipPlugin extends AbsPlugin implements PlayNextTipContract.Presenter {
	/**
	 * Set by playNext and cleared by onRealVideoStart; while true, shouldAutoPlayNext returns
	 * false, so the tip stays hidden for the rest of the current video.
	 */
	private boolean isResumed = false;
	/**
	 * Rebuilt on every getTipText call, so it only ever holds the last computed text.
	 */
	private CharSequence tipText;
	private PlayNextTipContract.View tipView;
	private Player mPlayer;
	/**
	 * Cleared on each new request and set by the first disposePlaysoonTip call, so the display
	 * event goes out at most once per request.
	 */
	private boolean disableDisposePlaysoonTip = false;

	public PlayNextTipPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
		super(playerContext, pluginConfig);
		mAttachToParent = true;
		mPlayerContext = playerContext;
		mPlayer = mPlayerContext.getPlayer();
		// The view gets the layer id, the tip layout and the placeholder the plugin manager holds
		// under this plugin's name; it inflates on its first allowed show.
		tipView = new PlayNextTipView(mContext, mPlayerContext.getLayerManager(), mLayerId, R.layout.plugin_func_playnext_tip,
				mPlayerContext.getPluginManager().getViewPlaceholder(mName));
		// The presenter must be set before the first show, since show calls canTipShow and
		// getTipText on it.
		tipView.setPresenter(this);
		// Registration turns on every @Subscribe handler below; onDestroy undoes it.
		this.mPlayerContext.getEventBus().register(this);
	}
	

	@Override
	public boolean isFullScreen() {
		return ModeManager.isFullScreen(mPlayerContext);
	}

	/**
	 * 新的请求的时候，重新允许上报播放完成提示
	 */
	@Subscribe(eventType={"kubus://player/notification/on_new_request"},priority = 1,sticky = true,threadMode = ThreadMode.POSTING)
	public void onNewRequest(Event event) {
		// Re-arms disposePlaysoonTip so the next time the tip becomes visible it is reported
		// again.
		disableDisposePlaysoonTip = false;
	}

	/**
	 * 屏幕模式切换时控制播放完提示
	 */
	@Subscribe(eventType={"kubus://player/notification/on_screen_mode_changed"},priority = 1,threadMode = ThreadMode.POSTING)
	public void onScreenModeChange(Event event) {
		// Mode 0 disables the tip and modes 1 and 2 enable it; null or any other value changes
		// nothing.
		Integer mode = (Integer) event.data;
		if (mode != null) {
			switch (mode) {
			case 0:
				setTipEnabled(false);
				break;
			case 1:
			case 2:
				setTipEnabled(true);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Only toggles the view's flag; disabling also hides the tip content at once, while enabling
	 * takes effect on the next hide and show.
	 */
	private void  setTipEnabled(boolean enabled){
		if(enabled){
			tipView.enableTip();
		}else{
			tipView.disableTip();
		}
	}

	@Override
	public boolean canTipShow() {
		// A non-200 code or an exception, including a null body failing to unbox, leaves this
		// false, so a failed ad query does not by itself block the tip.
		boolean isAdvShowed = false;
		Event request = new Event("kubus://advertisement/request/is_ad_showing");
		try {
			Response response = mPlayerContext.getEventBus().request(request);
			if (response.code == 200) {
				isAdvShowed = (Boolean) response.body;
			} else {
				isAdvShowed = false;
			}
		} catch (Exception e) {
			Log.e("PlayNextPlugin", "exception message : " + e.getMessage());
		} finally {
			// Released in finally so the request is freed whether the call returned normally or
			// threw.
			mPlayerContext.getEventBus().release(request);
		}
		PlayerData playerData = PlayerSupport.getVideoInfoFromBus(getPlayerContext());
		// Conditions run left to right and stop at the first failure, so later bus requests are
		// made only when earlier checks pass; all six must hold for the tip to show.
		if (!isAdvShowed && isNearEnd(playerData) && !isControlShowing() && !isCacheTipVisible() &&!isAfterVideoVisible() && shouldAutoPlayNext(playerData))  {
			return true;
		}
		return false;
	}
	
	/**
	 * 新视频真正开始播放时重置 isResumed
	 */
	@Subscribe(eventType={"kubus://player/notification/on_real_video_start"},priority = 1,threadMode = ThreadMode.POSTING)
	public void onRealVideoStart(Event event){
		isResumed = false;
	}
	
	/**
	 * 播放结束自动播放下一个
	 */
	@Subscribe(eventType={"kubus://player/notification/on_player_completion"},priority = 1,threadMode = ThreadMode.POSTING)
	public void onCompletion(Event event){
		// Needs both the bus answer from isAutoPlayNextEnabled and the stored preference, which
		// defaults to true when unset; the tip is hidden first so it does not remain over the next
		// video.
		if (this.isAutoPlayNextEnabled()&& AppUtils.getPreferenceBoolean("isAutoPlayNext", true)) {
			if (tipView != null && tipView.isShowing()) {
				tipView.hide();
			}
			//自动播放下一个
			postPlayNextRequest(false);
			mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
		}
	}
	
	/**
	 * 片尾开始播放，这个时候需要将tip隐藏
	 */
	@Subscribe(eventType={"kubus://player/notification/on_after_ad_play_start"},priority = 1,threadMode = ThreadMode.POSTING)
	public void onStartPlayAfterVideo(Event event){
		String debug = "onStartPlayAfterVideo, next tip is showing = "+tipView.isShowing();
		// Later refreshes can bring the tip back only if canTipShow passes, and that includes the
		// after-video visibility query.
		if(tipView.isShowing()){
			tipView.hide();
		}
	}
	
	/**
	 * The value marks who triggered the request: false from onCompletion, true from playNext.
	 */
	private void postPlayNextRequest(Boolean value){
		Event request = new Event("kubus://player/request/play_next");
		Map<String,Object> extra = new HashMap<String, Object>();
		extra.put("value", value);
		request.data = extra;
		mPlayerContext.getEventBus().post(request);
	}
	
	/**
	 * 当快进、快退、播放更新的时候，根据条件刷新播放完提示
	 */
	@Subscribe(eventType={"kubus://player/notification/on_current_position_change"},priority = 1,threadMode = ThreadMode.POSTING)
	public void onCurrentPositionChange(Event event) {
		// Runs on every position update, so each update costs the bus requests made by canTipShow,
		// plus those in the view's show when the tip is allowed.
		refreshTipVisibility();
	}
	
	/**
	 * 播放器释放时，将播放完提示关闭
	 */
	@Subscribe(eventType={"kubus://player/notification/on_player_release"},priority = 1,threadMode = ThreadMode.POSTING)
	public void onRelease(Event event){
		tipView.hide();
	}
	
	/**
	 * 销毁
	 */
	@Subscribe(eventType={"kubus://player/notification/on_player_destroy"},priority = 1,threadMode = ThreadMode.POSTING)
	public void onDestroy(Event event){
		// Once unregistered, no further notifications reach this plugin, including the position
		// changes that would show the tip again.
		if(mPlayerContext!=null){
		   mPlayerContext.getEventBus().unregister(this);
		}
	}

	/**
	 * 沉浸式显示控制播放完提示显示
	 */
	@Subscribe(eventType={"kubus://player/notification/notify_screen_lock_show_change","kubus://player/notification/notify_control_show_change"},priority = 1,threadMode = ThreadMode.POSTING)
	public void onScreenLockVisibility(Event event) {
		refreshTipVisibility();
	}
	
	/**
	 * The view's show checks canTipShow again, so a passing check here is evaluated twice before
	 * the tip appears.
	 */
	public void refreshTipVisibility(){
		if (canTipShow()) {
			tipView.show();
		} else {
			tipView.hide();
		}
	}

	@Override
	public CharSequence getTipText() {
		// Titles longer than 18 characters keep their first 15 plus "...", giving 18; e.g. a
		// 20-character title becomes its first 15 characters and the dots, while one of exactly 18
		// is kept whole.
		final int maxTitleLength = 18;
		String title = getNextVideoTitle(); 
		if (!TextUtils.isEmpty(title)) {
			StringBuilder sb = new StringBuilder();
			sb.append(mContext.getString(R.string.next_will_play));
			sb.append(": ");
			if (title != null && title.length() > maxTitleLength) {
			    sb.append(title.substring(0, maxTitleLength-3)).append("...");
			} else {
			    sb.append(title);
			}
			// The string passes through Html.fromHtml, so HTML markup in the resource text or the
			// title is rendered, not shown literally.
			tipText = Html.fromHtml(sb.toString());
		} else {
			// An empty result makes the view hide its content instead of showing a bare prefix.
			tipText = "";
		}
        return tipText;
	}
	
	/**
	 * Returns null on a non-200 code or on any exception, such as a body that is not a String.
	 */
	private String getNextVideoTitle(){
		Event nextVideoRequest = new Event("kubus://player/request/get_next_video_title");
		try {
			Response response = mPlayerContext.getEventBus().request(nextVideoRequest);
			if(response.code == 200){
				return (String)response.body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mPlayerContext.getEventBus().release(nextVideoRequest);
		}
		return null;
	}

	@Override
	public void playNext() {
		// Proceeds only when DetailUtils.checkClickEvent() returns true; otherwise the tap is
		// ignored entirely.
		if (DetailUtils.checkClickEvent()) {
			// Keeps shouldAutoPlayNext false, so the tip does not come back before the next real
			// video start.
			isResumed = true;
			if (tipView.isShowing()) {
				tipView.hide();
			}
			
			//手动播放下一个
			postPlayNextRequest(true);
			boolean isFull = isFullScreen();
			trackNextBtnClick(isFull);
			mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
			
		}
	}
	
	/**
	 * Returns false without asking the bus when the current quality is 9; otherwise returns the
	 * bus answer to has_next_video, or false on a non-200 code or exception.
	 */
	private boolean isAutoPlayNextEnabled(){
		boolean isNetVideo = false;
		if(null != mPlayer.getVideoInfo() && mPlayer.getVideoInfo().getCurrentQuality() == 9){
			isNetVideo = true;
		}
		if(!isNetVideo){
			Event hasNextVideoRequest = new Event("kubus://player/request/has_next_video");
			try {
				Response response = getPlayerContext().getEventBus().request(hasNextVideoRequest);
				if(response.code == 200){
					return (Boolean)response.body;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				getPlayerContext().getEventBus().release(hasNextVideoRequest);
			}
		}
		return false;
	}
	
	/**
	 * Every path that does not pass all checks returns false; e.g. a 59999 ms video gives 59
	 * seconds and fails the 60-second rule even when auto-play is configured.
	 */
	private boolean shouldAutoPlayNext(PlayerData videoUrlInfo){
		if(videoUrlInfo == null || videoUrlInfo.getSdkVideoInfo().getCurrentQuality() == 9){
			return false;
		}
		// Only the check on the category and the next-video query below are left after this; a
		// manual play-next ends the tip for this video here.
		if(isResumed) {
			return false;
		}
		boolean isAutoPlay = GoPlayConfig.getIsAutoPlayNext();

		String debug = "Profile.getIsAutoPlayNext():" + isAutoPlay;

		if(isAutoPlay){
			// A cached video while offline never gets the tip.
			if(videoUrlInfo.getSdkVideoInfo().isCached() && !Util.hasInternet()){
				return false;
			}
			//视频时长不少于60秒
			if(videoUrlInfo.getDurationMills() /1000 >= 60){
				String cidDebug = "videoUrlInfo.getCid():" + videoUrlInfo.getCid();
				// Only categories accepted by isSpecialCid reach the final next-video query.
				if (isSpecialCid(videoUrlInfo.getCid())) {
					return hasNextVideo();					
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断是否有下一个视频
	 */
	private boolean hasNextVideo(){
		// Same request as in isAutoPlayNextEnabled but without the quality check; a non-200 code,
		// a null body or any exception yields false.
		Event hasNextVideoRequest = new Event("kubus://player/request/has_next_video");
		try {
			Response response = getPlayerContext().getEventBus().request(hasNextVideoRequest);
			if(response.code == 200){
				return (Boolean)response.body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getPlayerContext().getEventBus().release(hasNextVideoRequest);
		}
		return false;
	}
	
	/**
	 * A failed request or non-200 code counts as not visible, which lets the tip show.
	 */
	private boolean isCacheTipVisible(){
		Event isCacheTipVisible = new Event("kubus//detail/notification/cache_tip_visibility");
		try {
			Response response = getPlayerContext().getEventBus().request(isCacheTipVisible);
			if(response.code == 200){
				return (Boolean)response.body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getPlayerContext().getEventBus().release(isCacheTipVisible);
		}
		return false;
	}
	
	/**
	 * As with the cache tip, any failure counts as not visible and does not block the tip.
	 */
	private boolean isAfterVideoVisible(){
		Event isAfterVideoVisible = new Event("kubus://player/request/after_video_visibility");
		try {
			Response response = getPlayerContext().getEventBus().request(isAfterVideoVisible);
			if(response.code == 200){
				String debug = "is after video showing = "+(Boolean)response.body;
				return (Boolean)response.body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getPlayerContext().getEventBus().release(isAfterVideoVisible);
		}
		return false;
	}
	
	private boolean isNearEnd(PlayerData videoUrlInfo){
		// With head and tail skipping configured and a tail present, remaining time is measured to
		// the tail position; otherwise to the end of the duration. A null videoUrlInfo gives 0,
		// which counts as near the end.
		int end = (GoPlayConfig.isSkipHeadAndTail() && videoUrlInfo !=null && videoUrlInfo.getSdkVideoInfo()!=null && videoUrlInfo.getSdkVideoInfo().hasTail() ?
				videoUrlInfo.getSdkVideoInfo().getTailSeconds() - videoUrlInfo.getSdkVideoInfo().getProgress() :
					videoUrlInfo != null ? videoUrlInfo.getDurationMills() - videoUrlInfo.getSdkVideoInfo().getProgress() : 0) / 1000;

		// E.g. duration 125000 and progress 110000 give (125000 - 110000) / 1000 = 15, below 20,
		// so true; progress 100000 gives 25 and false.
		return end < 20;
	}

	
		
	/**
	 * Reads the last sticky control-visibility event; with no event or no data it assumes the
	 * control is showing, which keeps the tip hidden.
	 */
	private boolean isControlShowing(){
		Event draggingEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
		return draggingEvent !=null && draggingEvent.data !=null ? (Boolean)draggingEvent.data : true;
	}

	/**
	 * 判断是否符合条件，返回true才可以自动播放下一个
	 */
	private boolean isSpecialCid(int cid) {
		// Accepts only these single values and inclusive ranges; e.g. 90 lies in 84 to 92 and
		// returns true, while 93 returns false.
		return (cid >= 84 && cid <= 92) || cid == 94 || cid == 95
				|| (cid >= 97 && cid <= 100) || (cid >= 102 && cid <= 105)
				|| cid == 656 || cid == 666 || cid == 777 || cid == 1001
				|| cid == 1002 || cid == 1004 || cid == 2001 || cid == 2002
				|| cid == 2003 || (cid >= 2005 && cid <= 2031)
				|| (cid >= 3001 && cid <= 3007) || (cid >= 4001 && cid <= 4004)
				|| cid == 10814 || cid == 11341 || cid == 100000;
	}

	/**
	 * The spm value shares one prefix and ends in a segment chosen by screen mode; it is sent as a
	 * control event on the play page.
	 */
	private void trackNextBtnClick(boolean isFullScreen) {
		HashMap<String, String> props = new HashMap<String, String>();
		String spmAB = "a2h08.8165823";

		if (isFullScreen) {
			props.put("spm", spmAB + ".fullplayer.episodeiconclick");
		} else {
			props.put("spm", spmAB + ".smallplayer.accelerate_next_episode");
		}
		AnalyticsApi.sendControlEvent("page_playpage",
				"accelerate_next_episode", props);
	}

	/**
	 * 每次请求只上报一次提示展示
	 */
	@Override
	public void disposePlaysoonTip() {
		// The flag is set before sending, so later shows within the same request send nothing;
		// only onNewRequest clears it. The vid is empty when the player has no video info.
		if (!disableDisposePlaysoonTip) {
			disableDisposePlaysoonTip = true;
			String debug = "disposePlaysoonTip ------> vid :"
					+ (mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");

			HashMap<String, String> props = new HashMap<String, String>();
			String spmAB = "a2h08.8165823";

			props.put("spm_item", spmAB + ".fullplayer.toastclose");
			props.put("vid",
					mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
			AnalyticsApi.sendCustomEvent("page_playpage", 2201, "", "", "",
					props);

		}
	}
}
