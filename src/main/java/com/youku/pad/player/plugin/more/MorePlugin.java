/*
 * Presents the player's "more" settings panel. The constructor builds MoreSettingView, wires it to
 * this presenter, creates the U+ EnhanceController and registers on the event bus, and onDestroy
 * unregisters. Bus notifications show and hide the view and refresh its buttons; the buttons only
 * change once the view is inflated. Clicks become bus events, preference writes ("screen_mode",
 * "u_switch") and analytics control events, most of which carry vid and showid. Stereo and
 * lock-play state are read back from sticky events rather than kept in fields.
 */
package com.youku.pad.player.plugin.more;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.youku.analytics.AnalyticsApi;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.detail.util.DetailUtils;
import com.youku.detail.widget.YoukuPlayerTipDialog;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.pad.player.PlayerStateManager;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.player.PlayerConstants;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.util.PreferenceUtil;
import com.youku.player.util.ScreenUtil;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.enhance.EnhanceController;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.SdkVideoInfo;

import java.util.HashMap;

public class MorePlugin extends AbsPlugin implements MoreContract.Presenter{


	public MorePlugin(PlayerContext playerContext, PluginConfig mConfig) {
		super(playerContext, mConfig);

		mPlayer = playerContext.getPlayer();
		mActivity = playerContext.getActivity();
		view = new MoreSettingView(mContext, mPlayerContext.getLayerManager(), mLayerId);
		view.setPresenter(this);
		uPlusController = new EnhanceController(mPlayerContext.getPlayer(), (Track) mPlayerContext.getPlayerTrack().getTrack());

		mPlayerContext.getEventBus().register(this);

		mAttachToParent = true;
	}

	/**
	 * Captured once at construction; its video info can be null, which is why most trackers check
	 * it before reading vid or showid.
	 */
	private Player mPlayer;
	private MoreContract.View view;

	@Override
	public Player getPlayer() {
		return mPlayer;
	};

	@Override
	public PlayerContext getPlayerContext() {
		return mPlayerContext;
	}

	@Override
	public void showDanmakuSettingPanel() {
		// Hides this panel before posting the request that shows the danmaku settings panel.
		view.hide();
		mPlayerContext.getEventBus().post(new Event("kubus://function/notification/danmaku_setting_panel_show"));
	}

	@Override
	public void changeKanDan(FavoriteManager.IOnCheckFavoriteListener listener) {
		// The video info comes from a synchronous bus request; when it returns null, no check is
		// made and the listener is never called.
		PlayerData holder = getVideoInfoHolder();
		if (holder != null) {
			String showId = "";
			// A null or empty show id is sent as the empty string; the vid is passed unchanged.
			showId = TextUtils.isEmpty(holder.getSdkVideoInfo().getShowId()) ? "" : holder.getSdkVideoInfo().getShowId();
			FavoriteManager.getInstance(mContext).checkFavorite(showId, holder.getSdkVideoInfo().getVid(), listener);

		}

	}

	@Override
	public void changeFavorite(boolean mIsShow, FavoriteManager.IOnAddOrRemoveFavoriteListener listener) {
		// Adds or removes the favorite according to mIsShow, with "PLAY" as the source, and then
		// reports the click; nothing is done while no video info is loaded.
		if (mPlayer.getVideoInfo() != null) {
			FavoriteManager.getInstance(mContext).addOrCancelFavorite(mIsShow, mPlayer.getVideoInfo().getShowId(), mPlayer.getVideoInfo().getVid(),
					"PLAY", listener);
			trackPlayPageClick("splayerfavor", "a2h08.8165823.fullplayer.favor");
		}
	}

	@Override
	public void trackShareClick(String value, String vidParam) {
		if (mPlayer.getVideoInfo() != null) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("spm", value);
			args.put("vid", mPlayer.getVideoInfo().getVid());
			AnalyticsApi.sendControlEvent("page_playpage", vidParam, args);

		}
	}

	@Override
	public void trackSubtitleSwitchClick(String value, String vidParam) {
		if (mPlayer.getVideoInfo() != null) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("spm", value);
			args.put("vid", mPlayer.getVideoInfo().getVid());
			// The saved subtitle switch defaults to 1, so a user who never changed it is reported
			// as "on".
			args.put("switch", PreferenceUtil.getPreferenceInt("subtitle_switch", 1) == 1 ? "on" : "off");
			AnalyticsApi.sendControlEvent("page_playpage", vidParam, args);

		}
	}

	@Override
	public void trackDownloadClick(int selectIndex) {
		// Builds the cache-selection route from PlayerManager's vid and show id and opens it with
		// Nav; an empty vid means no navigation.
		if (!TextUtils.isEmpty(PlayerManager.getInstance().getVid())) {
			String url = "youkuhd://player/video_half_cache_select?vid=" + PlayerManager.getInstance().getVid() + "&sid="
					+ PlayerManager.getInstance().getShowid();
			Nav.from(mActivity).toUri(url);
		}
	}

	@Override
	public void downloadVipClick() {
		if (mPlayer.getVideoInfo() != null) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("spm", "a2h08.8165823.fullplayer.vipdownload");
			args.put("vid", mPlayer.getVideoInfo().getVid());
			args.put("showid", mPlayer.getVideoInfo().getShowId());
			// VIP status is sent as "1" or "0" rather than as a boolean string.
			args.put("isvip", String.valueOf(UserHelper.isVip() ? 1 : 0));
			AnalyticsApi.sendControlEvent("page_playpage", "vipdownload", args);
		}
	}

	@Override
	public void trackSettingClick(String pvid, String spm, String state) {
		if (mPlayer.getVideoInfo() != null) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("spm", spm);
			args.put("vid", mPlayer.getVideoInfo().getVid());
			args.put("showid", mPlayer.getVideoInfo().getShowId());
			args.put("state", state);
			AnalyticsApi.sendControlEvent("page_playpage", pvid, args);
		}
	}

	/**
	 * Shared helper for clicks that report spm, vid and showid; changeFavorite reports through it.
	 */
	public void trackPlayPageClick(String pvid, String spm) {
		if (mPlayer.getVideoInfo() != null) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("spm", spm);
			args.put("vid", mPlayer.getVideoInfo().getVid());
			args.put("showid", mPlayer.getVideoInfo().getShowId());
			AnalyticsApi.sendControlEvent("page_playpage", pvid, args);
		}
	}

	/**
	 * 改变画布
	 * 
	 * @param from
	 */
	@Override
	public void changeCanvas(int from) {
		// The mode is saved so that onRealVideoStart can reapply it, and is then posted sticky so
		// later subscribers still get the latest value. For example, changeCanvas(4) stores
		// screen_mode=4 and posts data {"value": 4}, which updateCanvasBtn below also receives.
		PreferenceUtil.savePreference("screen_mode", from);
		Event event = new Event("kubus://player/notification/notify_change_video_cut_mode");
		HashMap map = new HashMap<>();
		map.put("value", from);
		event.data = map;
		mPlayerContext.getEventBus().postSticky(event);
	}

	@Override
	public void changeProtectEyes(int mode) {

	}

	@Subscribe(eventType = { "kubus://function/notification/func_hide" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void hide(Event event) {
		view.hide();
	}

	@Subscribe(eventType = { "kubus://function/notification/func_show" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void showFragment(Event event) {
		view.show();
	}

	public void applyUPlusOnStart() {
		// Starts from a strength of 0.7, which is replaced by a per-category value when video info
		// exists. The enhancement is applied only when the switch is open, playback supports it,
		// lock-play is off, and the video is not panoramic, not hardware-decoded and has no Dolby
		// stream. Otherwise nothing changes; an enhancement that is already running is not stopped
		// here.
		float uplusValue = 0.7F;
		SdkVideoInfo info = getPlayer().getVideoInfo();
		if (info != null) {
			uplusValue = ScreenUtil.getUplusValue(info.getCid());
		}
		boolean shouldEnableUPlus = PlayerSupport.canUseUplayerPlayback(getPlayerContext(), getPlayer().getVideoInfo()) && !isLockPlaying()
				&& !getPlayer().getVideoInfo().isPanorama() && !getPlayer().getVideoInfo().isUsingHardwareDecode()
				&& !getPlayer().getVideoInfo().hasDolbyStream();
		if (shouldEnableUPlus && DetailUtils.isUSwitchOpen(0)) {
			uPlusController.applyEnhance(uplusValue);
		}
	}

	@Override
	public void changeUPlus() {
		// Toggles from the current switch: it writes the opposite value (0 or 1) to "u_switch",
		// stops or starts the controller with the category strength, and tracks the matching
		// event. Unlike applyUPlusOnStart, it makes no playback-capability checks.
		float uplusValue = 0.7F;
		SdkVideoInfo info = getPlayer().getVideoInfo();
		if (info != null) {
			uplusValue = ScreenUtil.getUplusValue(info.getCid());
		}
		boolean isUSwitchOpen = DetailUtils.isUSwitchOpen(0);
		String logString = "doClickUBtn().isUSwitchOpen:" + isUSwitchOpen;
		if (isUSwitchOpen) {
			PreferenceUtil.savePreference("u_switch", 0);
			uPlusController.stop();
			trackClickEventWithVid("关闭U+", "player.closeuplus");
		} else {
			PreferenceUtil.savePreference("u_switch", 1);
			uPlusController.start(uplusValue);
			trackClickEventWithVid("开启U+", "player.openuplus");
		}
	};

	/** 举报 */
	@Override
	public void doClickReportBtn() {
		// The dialog is kept in a field so that both listeners, which run later, can dismiss it.
		// Both buttons hide the panel, but only the confirm button then asks the detail page to
		// open its report page. The click is tracked as soon as the dialog is shown, whatever the
		// user then picks.
		reportDialog = new YoukuPlayerTipDialog("您确定要举报当前视频吗？", "去举报", "取消",

		new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reportDialog.dismissAllowingStateLoss();
				view.hide();
				mPlayerContext.getEventBus().post(new Event("kubus://detail/request/request_show_detail_report_page"));
			}
		},

		new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				view.hide();
				reportDialog.dismissAllowingStateLoss();
			}
		});

		reportDialog.showDialog(mActivity);
		trackReportClick();
	}

	@Override
	public void changeAudioMode() {
		mPlayerContext.getEventBus().post(new Event("kubus://audio/request/change"));
	}

	public void trackClickEventWithVid(String pid, String spm) {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
		// The vid falls back to empty when no video is loaded; pid is passed as the click label.
		com.youku.player2.data.track.Track.trackOnclick(mActivity, pid, "大屏播放", args, spm);
	}

	/**
	 * Holds the most recent report dialog; each click on the report button replaces it.
	 */
	YoukuPlayerTipDialog reportDialog;

	@Subscribe(eventType = { "kubus://player/notification/on_player_destroy" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onDestroy(Event event) {
		// After this, no handler in this class receives bus events.
		mPlayerContext.getEventBus().unregister(this);
	}

	@Subscribe(eventType = { "kubus://playNextTip/request/on_pad_user_login" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onUserLogin(Event event) {
		// The view may not exist until it is first shown, so login and logout refresh the favorite
		// button only once it is inflated.
		if (view != null && view.isInflated()) {
			view.updateKandanFavorite();
		}
	}

	@Subscribe(eventType = { "kubus://playNextTip/request/on_pad_user_logout" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onUserLogout(Event event) {
		if (view != null && view.isInflated()) {
			view.updateKandanFavorite();
		}
	}

	@Subscribe(eventType = { "request_more_show" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void showSlideBar(Event event) {
		// Opens only while PlayerStateManager reports the secondary play state, and requests are
		// ignored in every other state. The visibility event is posted sticky before the view is
		// shown, so subscribers that come later still see the panel as visible.
		if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {

			Event event2 = new Event("kubus://function/notification/func_show_visible_changed");
			HashMap map = new HashMap();
			map.put("visible", true);
			event2.data = map;
			mPlayerContext.getEventBus().postSticky(event2);
			view.show();
		}

	}

	@Override
	public void onHide() {
		mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
	}

	@Subscribe(eventType = { "kubus://player/notification/on_screen_mode_changed" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onScreenModeChange(Event event) {
		// Only mode 0 is handled, and it hides the panel; other modes and null data leave the
		// panel as it is.
		Integer data = (Integer) event.data;
		if (data != null) {
			switch (data) {
			case 0:
				view.hide();
				break;

			}
		}
	}

	/** The pad's own switch of screen (PlayerStateManager): going back to the small screen hides the panel, as screen mode 0 does. */
	@Subscribe(eventType = { "kubus://series/notification/on_screen_status_change" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onScreenStatusChange(Event event) {
		// Only a change back to the default play state hides the panel.
		if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
			view.hide();
		}
	}

	@Subscribe(eventType = { "kubus://activity/notification/on_activity_create", "kubus://activity/notification/on_activity_destroy" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onActivityDestroy(Event event) {
		String logString = "reset screen_mode event" + event.type;
		PreferenceUtil.savePreference("screen_mode", 0);
		PreferenceUtil.savePreference("protect_eyes_switch", 0);
	}

	@Subscribe(eventType = { "kubus://player/notification/on_real_video_start", "kubus://activity/notification/on_activity_resume" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onRealVideoStart(Event event) {

		if (mPlayer != null) {
			String logString = "screen_mode ON_PLAYER_REAL_VIDEO_START changeCanvas mPlayer.getCurrentState() :" + mPlayer.getCurrentState();
		}
		// U+ is applied before the canvas. Runs on both real video start and activity resume, so
		// each resume re-checks the enhancement conditions.
		applyUPlusOnStart();
		// The saved canvas mode is posted again through changeCanvas unless the player state is 0,
		// 10 or 11; this is how the chosen canvas survives a resume.
		if (mPlayer != null && mPlayerContext.getPlayer().getCurrentState() != 0
				&& (mPlayer.getCurrentState() != 10 && mPlayerContext.getPlayer().getCurrentState() != 11)) {
			String logString = "screen_mode ON_PLAYER_REAL_VIDEO_START changeCanvas  change to screen_mode:"
					+ PreferenceUtil.getPreferenceInt("screen_mode", 0);
			changeCanvas(PreferenceUtil.getPreferenceInt("screen_mode", 0));

		}
	}

	@Subscribe(eventType = { "kubus://player/notification/notify_change_video_cut_mode" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void updateCanvasBtn(Event event) {
		// Runs for every cut-mode change, including the ones posted by this class's own
		// changeCanvas.
		if (view != null && view.isInflated()) {
			view.updateCanvasBtn();
		}

	}

	@Override
	public void initStereoBtn() {
		// Pulls the last sticky stereo state, applying the same rules as updateStereoBtnState. The
		// button is shown only when view_visibility is true, video info exists and there is no
		// Dolby stream; view_enable then picks selected or unselected. With no sticky event, the
		// button is hidden.
		if (view.isInflated()) {
			Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://stereo/notification/stereo_channel_btn_state_update");
			if (event != null && event.data != null) {
				HashMap data = (HashMap) event.data;
				if (data != null) {
					boolean isViewVisible = (Boolean) data.get("view_visibility");
					boolean isClickEnable = (Boolean) data.get("view_enable");
					if (isViewVisible && getPlayer().getVideoInfo() != null && !getPlayer().getVideoInfo().hasDolbyStream()) {
						view.setStereoBtnVisible();
						if (isClickEnable) {

							view.setStereoBtnSlected();
						} else {
							view.setStereoBtnUnslected();
						}
					} else {
						view.setStereoBtnGone();
					}
				}
			} else {
				view.setStereoBtnGone();
			}
		}
	}

	/**
	 * Because this handler is sticky, registering in the constructor can deliver the current state
	 * at once. While the view is not yet inflated that delivery is dropped, which is why
	 * initStereoBtn re-reads the sticky event.
	 */
	@Subscribe(eventType = { "kubus://stereo/notification/stereo_channel_btn_state_update" }, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
	public void updateStereoBtnState(Event event) {

		if (view.isInflated() && event != null && event.data != null) {
			HashMap data = (HashMap) event.data;
			if (data != null) {
				boolean isViewVisible = (Boolean) data.get("view_visibility");
				boolean isClickEnable = (Boolean) data.get("view_enable");
				if (isViewVisible && getPlayer().getVideoInfo() != null && !getPlayer().getVideoInfo().hasDolbyStream()) {
					view.setStereoBtnVisible();
					if (isClickEnable) {

						view.setStereoBtnSlected();
					} else {
						view.setStereoBtnUnslected();
					}
				} else {
					view.setStereoBtnGone();
				}
			}
		}
	}

	@Override
	public void doClickStereoChannelBtn() {
		// Toggles against the view's current selection. The view is updated first, and then the
		// new state is posted: true when the button has just become selected.
		if (!view.isStereoBtnSelected()) {
			view.setStereoBtnSlected();
			Event notificationEvent = new Event("kubus://stereo/notification/on_click_stereo_channel_btn_state");
			notificationEvent.data = true;
			getPlayerContext().getEventBus().post(notificationEvent);
		} else {
			view.setStereoBtnUnslected();
			Event notificationEvent = new Event("kubus://stereo/notification/on_click_stereo_channel_btn_state");
			notificationEvent.data = false;
			getPlayerContext().getEventBus().post(notificationEvent);
		}
	}

	@Override
	public void danmaSettingClickTrack() {
		// Missing user or video ids are sent as empty strings rather than omitted.
		String videoId = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
		String userId = UserHelper.getUserID() != null ? UserHelper.getUserID() : "";

		int ABTestFlag = 0;
		// The manager is requested twice over the bus. ABTestFlag stays 0 when either the manager
		// or its extra bundle is missing.
		if (getDanmakuManager() != null && getDanmakuManager().getExtraBundle() != null) {
			ABTestFlag = getDanmakuManager().getExtraBundle().getInt("ABTestFlag");
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("spm", "a2h08.8165823.fullplayer.danmusetting2");
		map.put("vid", videoId);
		map.put("uid", userId);
		map.put("abtest", String.valueOf(ABTestFlag));

		String logTag = PlayerConstants.LOG_TAG;
		String logString = "danmakuActivityIconClickTrack ABTestFlag" + ABTestFlag;
		String logString2 = "arg1 = danmusetting2, spm = a2h08.8165823.fullplayer.danmusetting2, vid = " + videoId + ", uid = " + userId;
		AnalyticsApi.sendControlEvent("page_playpage", "danmusetting2", map);

	}

	@Override
	public DanmakuManager getDanmakuManager() {
		// A synchronous bus request: only response code 200 yields the manager, and any other code
		// or any exception gives null. The event is released in finally whatever the outcome.
		Event event = new Event("kubus://danmaku/notification/get_danmaku_manager");
		try {
			Response response = mPlayerContext.getEventBus().request(event);
			if (response.code == 200) {
				return (DanmakuManager) response.body;
			}
		} catch (Exception e) {
			Log.e(MorePlugin.class.getSimpleName(), "exception message : " + e.getMessage());
		} finally {
			mPlayerContext.getEventBus().release(event);
		}
		return null;
	}

	@Override
	public boolean isLockPlaying() {
		Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
		if (event != null) {
			return (boolean) event.data;
		}
		return false;
	}

	@Override
	public boolean shouldShowReport() {
		return true;
	}

	@Subscribe(eventType = { "kubus://audio/request/response_lock_play_change" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void updateLockPlayBtnState(Event event) {
		updateLockPlayBtnState();
	}

	@Override
	public void updateLockPlayBtnState() {
		// The lock-play button shows only for a playable, non-RTMP video. Its open state comes
		// from the sticky lock-play event, and its second flag is false only in DLNA mode.
		if (view.isInflated()) {
			if (PlayerSupport.isPlayable(getPlayer().getVideoInfo()) && !getPlayer().getVideoInfo().isRTMP()) {
				view.setLockPlayBtnVisible();
				boolean open = isLockPlaying();
				boolean enable = false;
				if (!ModeManager.isDlna(getPlayerContext())) {
					enable = true;
				}
				String logString = "updateLockPlayState: open=" + open + " enable=" + enable;
				view.updateLockPlayBtn(open, enable);
			} else {
				view.setLockPlayBtnGone();
			}
		}
	}

	@Override
	public void openDownload() {
		String logString = "onClickDownload   : " + getPlayerContext();
		// Posts the cache request first and then closes the panel.
		mPlayerContext.getEventBus().post(new Event("kubus://cache/request/request_cache_show"));
		view.hide();

	}

	@Override
	public void openShare() {

	}

	public PlayerData getVideoInfoHolder() {
		// A synchronous bus request for the full PlayerData, cast without a check; changeKanDan
		// treats null as "no video".
		return (PlayerData) EventDispatcher.request(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"));
	}

	@Override
	public void trackExposure(String Spm, String pageName, HashMap<String, String> params) {
		if (getPlayerContext().getPlayer().getVideoInfo() != null) {
			// A caller's map is filled in place, so its spm, vid, uid and showid keys are
			// overwritten; a null map is replaced by a new one. The map is sent as a custom event
			// with id 2201.
			HashMap<String, String> map = params != null ? params : new HashMap<String, String>();
			map.put("spm", Spm);

			map.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
			map.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
			map.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");

			AnalyticsApi.sendCustomEvent("page_playpage", 2201, pageName, "", "", map);
		}
	}

	@Override
	public void trackSwitchClick(String Spm, String pageName, String switchValue) {
		if (getPlayerContext().getPlayer().getVideoInfo() != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("spm", Spm);

			map.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
			map.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
			map.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
			// A null or empty switchValue leaves out only the switch key; the event itself is
			// still sent.
			if (!TextUtils.isEmpty(switchValue)) {
				map.put("switch", switchValue);
			}

			AnalyticsApi.sendControlEvent("page_playpage", pageName, map);
		}
	}

	@Override
	public void trackCanvasSetting(int mode) {
		if (getPlayerContext().getPlayer().getVideoInfo() != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The mode picks both spm and event name through the helpers below; for example, mode
			// 1 gives spm a2h08.8165823.fullplayer_screen_stretching and the name
			// screen_stretching.
			map.put("spm", getCanvasSpm(mode));

			map.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
			map.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
			map.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");

			AnalyticsApi.sendControlEvent("page_playpage", getCanvasTrackName(mode), map);
		}

	}

	private String getCanvasSpm(int mode) {
		String spm = "";
		// Modes 0, 1 and 4 have their own spm, and any other mode falls back to the mode 0 value;
		// getCanvasTrackName maps modes the same way.
		switch (mode) {
		case 0:
			spm = "a2h08.8165823.fullplayer_screen_originally";
			break;
		case 1:
			spm = "a2h08.8165823.fullplayer_screen_stretching";
			break;
		case 4:
			spm = "a2h08.8165823.fullplayer_screen_overflow";
			break;
		default:
			spm = "a2h08.8165823.fullplayer_screen_originally";
			break;
		}
		return spm;
	}

	private String getCanvasTrackName(int mode) {
		String name = "";
		switch (mode) {
		case 0:
			name = "screen_originally";
			break;
		case 1:
			name = "screen_stretching";
			break;
		case 4:
			name = "screen_overflow";
			break;
		default:
			name = "screen_originally";
			break;
		}
		return name;
	}

	public void trackReportClick() {
		// Unlike the other trackers, it reports even without a player or video info, sending empty
		// vid and showid.
		String videoId = mPlayer != null && mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
		String showId = mPlayer != null && mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("spm", "a2h08.8165823.fullplayer.report");
		map.put("vid", videoId);
		map.put("showid", showId);
		AnalyticsApi.sendControlEvent("page_playpage", "report", map);
	}

	/**
	 * Created once in the constructor from the player and its track, and used by both
	 * applyUPlusOnStart and changeUPlus.
	 */
	private final EnhanceController uPlusController;
	private Activity mActivity;

}
