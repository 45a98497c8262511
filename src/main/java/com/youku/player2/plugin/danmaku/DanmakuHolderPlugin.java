/*
 * Connects player, activity and gesture events from the player's event bus to a danmaku manager
 * held by a DanmakuController and to the DanmakuWordView holder overlay. New-request and replay
 * events release the current manager and set needDanmakuReload, and the next real video start
 * rebuilds everything through initAndRequestDanmakuManager. Playback, loading, ad and pause events
 * pause, resume or hide the manager and open or close danmaku timing on the Track. Position and
 * seek events go through EmbeddedStreamAdUtil so the manager gets either ad-relative or content
 * positions. For world-cup videos in full screen, the video and float layers shrink to a
 * bottom-anchored 16:9 box above a band sized by the manager.
 */
package com.youku.player2.plugin.danmaku;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.analytics.AnalyticsApi;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.danmaku.model.DanmakuAdvInfo;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.pad.R;
import com.youku.player.PlayerConstants;
import com.youku.player.UtPlayEventListener;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.Point;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.cutad.EmbeddedStreamAdUtil;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.Player;
import com.youku.uplayer.LogTag;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as presenter for both the holder view and the controller, and as a Track play-event
 * listener so it can add danmaku fields to the analytics map in onUtPlayerUserBehavior.
 */
public class DanmakuHolderPlugin extends AbsPlugin implements BasePresenter, UtPlayEventListener {

	/**
	 * Created, given this plugin as presenter and inflated in the constructor, so it is non-null
	 * for the plugin's whole life.
	 */
	public DanmakuWordView danmakuHolderView;
	/**
	 * Owns the DanmakuManager. The handlers below check getDanmakuManager() for null, because no
	 * manager exists until initDanmakuManager runs for a supported video.
	 */
	public DanmakuController danmakuManagerControl;
	/**
	 * Set to true by onNewRequest and onPlayerReplay after they release the old manager. While it
	 * is true, onRealVideoStart rebuilds the manager and the views.
	 */
	public boolean needDanmakuReload = false;
	/**
	 * Holds the last computed "world-cup, full screen, danmaku can show" state. onBtnStateChange
	 * re-lays out the layers only when the recomputed value differs from this one.
	 */
	private boolean fullScreenDanmakuShown = false;
	/**
	 * Written only by initDanmakuHolderView and mirrors whether the holder view was last shown or
	 * hidden there.
	 */
	private boolean danmakuHolderShown = false;
	/**
	 * Field initializers run after the superclass constructor, so this depends on AbsPlugin having
	 * already set mPlayerContext.
	 */
	public Player mPlayer = mPlayerContext.getPlayer();
	/**
	 * Cached once in the constructor. Timing calls (onDanmakuStart / onDanmakuEnd) go through this
	 * instance, except in onPlayerStart, which reads the track from the context again.
	 */
	private Track track;

	public DanmakuHolderPlugin(PlayerContext context, PluginConfig config) {
		super(context, config);
		// The view must exist and be inflated before bus registration, because the show, hide and
		// init handlers dereference it directly.
		this.danmakuHolderView = new DanmakuWordView(context.getContext(), context.getLayerManager(), mLayerId);
		this.danmakuHolderView.setPresenter(this);
		this.danmakuHolderView.inflate();
		this.danmakuManagerControl = new DanmakuController();
		this.danmakuManagerControl.setPresenter(this);
		this.mAttachToParent = true;
		// Registration comes after the view and controller are built, since every subscribed
		// handler dereferences one or both of them.
		mPlayerContext.getEventBus().register(this);
		// The cast assumes the context's player track holds a Track; any other type throws
		// ClassCastException here, during construction.
		track = (Track) mPlayerContext.getPlayerTrack().getTrack();
		track.addPlayEventListener(this);
	}

	// **********************View

	@Subscribe(eventType = { "kubus://danmaku/notification/danmaku_holder_show" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void showDanmakuHolderView(Event event) {
		danmakuHolderView.show();
	}

	@Subscribe(eventType = { "kubus://danmaku/notification/danmaku_holder_hide" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void hideDanmakuHolderView(Event event) {
		danmakuHolderView.hide();
	}

	@Subscribe(eventType = { "kubus://danmaku/notification/danmaku_holder_init" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void initDanmakuHolderView(Event event) {
		// Delegates to the no-argument overload, which picks show-and-start, show-only or hide
		// from the manager's current state.
		initDanmakuHolderView();
	}

	// ********************DataLoadlife
	@Subscribe(eventType = { "kubus://player/notification/on_new_request" }, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
	public void onNewRequest(Event event) {
		// Releases the previous video's manager so its danmaku does not carry over into the new
		// request. The rebuild waits for onRealVideoStart.
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
			danmakuManagerControl.getDanmakuManager().release();
		}
		needDanmakuReload = true;
	}

	@Subscribe(eventType = { "kubus://player/notification/on_player_replay" }, priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
	public void onPlayerReplay(Event event) {
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
			danmakuManagerControl.getDanmakuManager().release();
		}
		// Same as onNewRequest: a replay also drops the manager and asks for a fresh one at the
		// next real start.
		needDanmakuReload = true;
	}

	@Subscribe(eventType = { "kubus://player/notification/on_real_video_start" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onRealVideoStart(Event event) {
		// The rebuild has to come first, so that the availability check and resumeDanmaku below
		// act on the new manager rather than the released one.
		if (needDanmakuReload) {
			initAndRequestDanmakuManager(PlayerSupport.getPlayerData(mPlayerContext));
		}
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null
				&& PlayerSupport.isDanmakuAvailable(danmakuManagerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext))) {
			String logTag = PlayerConstants.LOG_TAG;
			String logMessage = "danmakuStartTime() if mDanmakuManagerControl.getDanmakuManager().isShown()"
							+ danmakuManagerControl.getDanmakuManager().isShown() + ", VideoInfoUtils.enableDanmu"
							+ PlayerSupport
									.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext));
			// Timing starts only if the manager is visible and canShowDanmaku holds. resumeDanmaku
			// below still runs when this is false, as long as danmaku is available.
			if (track != null && danmakuManagerControl.getDanmakuManager().isShown()
					&& PlayerSupport.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext))) {
				track.onDanmakuStart();
			}
			logTag = PlayerConstants.LOG_TAG;
			danmakuManagerControl.getDanmakuManager().resumeDanmaku();
		}
	}

	@Subscribe(eventType = { "kubus://player/notification/on_loading_end" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onEndLoading(Event event) {
		// Unlike onRealVideoStart, this also requires the player to be playing, so a loading end
		// that arrives while paused leaves danmaku paused.
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null && mPlayer.isPlaying()
				&& PlayerSupport.isDanmakuAvailable(danmakuManagerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext))) {
			String logTag = PlayerConstants.LOG_TAG;
			String logMessage = "danmakuStartTime() if mDanmakuManagerControl.getDanmakuManager().isShown()"
							+ danmakuManagerControl.getDanmakuManager().isShown() + ", VideoInfoUtils.enableDanmu"
							+ PlayerSupport
									.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext));
			if (track != null && danmakuManagerControl.getDanmakuManager().isShown()
					&& PlayerSupport.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext))) {
				track.onDanmakuStart();
			}
			logTag = PlayerConstants.LOG_TAG;
			danmakuManagerControl.getDanmakuManager().resumeDanmaku();
		}
	}

	@Subscribe(eventType = { "kubus://player/notification/on_player_start" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onPlayerStart(Event event) {
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null && PlayerSupport
				.isDanmakuAvailable(danmakuManagerControl.getDanmakuManager(), PlayerSupport.getPlayerData(this.getPlayerContext()))) {
			String logTag = PlayerConstants.LOG_TAG;
			String logMessage = "danmakuStartTime() if mDanmakuManagerControl.getDanmakuManager().isShown()"
							+ danmakuManagerControl.getDanmakuManager().isShown() + ", VideoInfoUtils.enableDanmu"
							+ PlayerSupport.canShowDanmaku(danmakuManagerControl.getDanmakuManager(),
									PlayerSupport.getPlayerData(this.getPlayerContext()));

			// world cup layout in small screen does not track danmaku start
			if (!ModeManager.isFullScreen(mPlayerContext) && PlayerSupport.getPlayerData(this.getPlayerContext()).isWorldCup()) {

			} else {
				// Reads the track from the player context on every call instead of using the
				// cached field, and null-checks both the track holder and the track.
				if (mPlayerContext.getPlayerTrack() != null && mPlayerContext.getPlayerTrack().getTrack() != null
						&& danmakuManagerControl.getDanmakuManager().isShown() && PlayerSupport
								.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), PlayerSupport.getPlayerData(this.getPlayerContext()))) {
					((Track) mPlayerContext.getPlayerTrack().getTrack()).onDanmakuStart();
				}
			}

			logTag = PlayerConstants.LOG_TAG;
			// Resumes whenever danmaku is available, including the world-cup small-screen case
			// where timing was skipped above.
			danmakuManagerControl.getDanmakuManager().resumeDanmaku();
		}
	}

	@Subscribe(eventType = { "kubus://player/notification/on_loading_start" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onStartLoading(Event event) {
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
			// Each pausing path closes the Track's danmaku timing before pausing, pairing with the
			// onDanmakuStart calls in the start handlers.
			if (track != null) {
				track.onDanmakuEnd();
			}
			danmakuManagerControl.getDanmakuManager().pauseDanmaku();
		}
	}

	@Subscribe(eventType = { "kubus://player/notification/on_player_pause" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onPlayerPause(Event event) {
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
			if (track != null) {
				track.onDanmakuEnd();
			}
			danmakuManagerControl.getDanmakuManager().pauseDanmaku();
		}
	}

	@Subscribe(eventType = { "kubus://player/notification/on_mid_ad_play_start",
			"kubus://player/notification/on_after_ad_play_start" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onMidAdPlayStart(Event event) {
		String logTag = PlayerConstants.LOG_TAG;

		// Unlike plain pause or loading, mid-roll and post-roll ad starts also hide the danmaku
		// layer before pausing it.
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
			if (track != null) {
				track.onDanmakuEnd();
			}
			danmakuManagerControl.getDanmakuManager().hideDanmaku();
			danmakuManagerControl.getDanmakuManager().pauseDanmaku();
		}
	}

	@Subscribe(eventType = { "kubus://player/notification/on_player_release" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onPlayerRelease(Event event) {
		// Release only pauses the manager. The manager itself is released in onNewRequest,
		// onPlayerReplay and onActivityDestroy.
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
			if (track != null) {
				track.onDanmakuEnd();
			}
			danmakuManagerControl.getDanmakuManager().pauseDanmaku();
		}
	}

	@Subscribe(eventType = { "kubus://activity/notification/on_activity_resume" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onActivityResume(Event event) {
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
			danmakuManagerControl.getDanmakuManager().onActivityResume();
		}
	}

	// ********************Gesture
	@Subscribe(eventType = { "kubus://gesture/notification\uff0fon_gesture_scroll" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onScroll(Event event) {

		// Precondition: event.data is a map with an Integer under "what" and a float under
		// "value". A missing key unboxes null and throws.
		Map<String, Object> mmap = (Map<String, Object>) event.data;

		Integer what = (Integer) mmap.get("what");
		float value = (float) mmap.get("value");

		// The offset is applied only for gesture type 4 and only when the global switch is on, the
		// danmaku button is checked and the video is not world-cup. These are the same conditions
		// onScrollEnd uses before reporting.
		if (what == 4) {
			if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null
					&& PlayerSupport.isDanmuSwitchOn() && danmakuManagerControl.getDanmakuManager().isDanmuBtnChecked()
					&& !PlayerSupport.getPlayerData(this.getPlayerContext()).isWorldCup()) {
				danmakuManagerControl.getDanmakuManager().offsetDanmakuView(value);
			}
		}
	}

	@Subscribe(eventType = { "kubus://gesture/notification\uff0fon_gesture_scroll_start" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onScrollStart(Event event) {
		Map<String, Object> mmap = (Map<String, Object>) event.data;
		Integer what = (Integer) mmap.get("what");
		if (what == 4) {

		}
	}

	@Subscribe(eventType = { "kubus://gesture/notification\uff0fon_gesture_scroll_end" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onScrollEnd(Event event) {
		Map<String, Object> mmap = (Map<String, Object>) event.data;
		Integer what = (Integer) mmap.get("what");
		// Reports the final drag position once per gesture end, under the same four conditions as
		// onScroll, passing whether the player is currently in full screen.
		if (what == 4) {
			if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null
					&& PlayerSupport.isDanmuSwitchOn() && danmakuManagerControl.getDanmakuManager().isDanmuBtnChecked()
					&& !PlayerSupport.getPlayerData(this.getPlayerContext()).isWorldCup()) {
				boolean fullscreen = ModeManager.isFullScreen(mPlayerContext);
				reportDanmakuEdit(fullscreen);
			}
		}
	}

	public void reportDanmakuEdit(boolean isFullScreen) {

		// Reports only when the holder has exactly one child; the first child's top margin is
		// taken as the dragged position.
		if (danmakuHolderView == null || danmakuHolderView.danmakuViewHolder == null
				|| danmakuHolderView.danmakuViewHolder.getChildCount() != 1) {
			return;
		}

		// The spm value differs only by full-screen versus small-player mode.
		String spm;
		if (isFullScreen) {
			spm = "a2h08.8165823.fullplayer.danmuslide";
		} else {
			spm = "a2h08.8165823.smallplayer.danmuslide";
		}

		// Missing video info or user id is sent as an empty string rather than left out of the
		// map.
		String vid = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
		String uid = UserHelper.getUserID() != null ? UserHelper.getUserID() : "";

		Map<String, String> mpa = new HashMap<>();

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) danmakuHolderView.danmakuViewHolder.getChildAt(0)
				.getLayoutParams();

		DecimalFormat df = new DecimalFormat("0.00");
		// The position is the first child's top margin as a fraction of the holder height. For
		// example, topMargin 150 in a 600 px holder gives 0.25, formatted "0.25". A holder height
		// of 0 reports 0 instead of dividing by zero.
		float position = danmakuHolderView.danmakuViewHolder.getHeight() > 0
				? (float) params.topMargin / danmakuHolderView.danmakuViewHolder.getHeight() : 0;

		mpa.put("vid", vid);
		mpa.put("uid", uid);
		mpa.put("position", "" + df.format(position));
		mpa.put("spm", spm);
		// Sent as a control event on page "page_playpage" with event name "danmakueditclick" and
		// the four fields above.
		AnalyticsApi.sendControlEventWithMap("page_playpage", "danmakueditclick", mpa);
	}

	@Subscribe(eventType = { "kubus://player/notification/on_player_destroy" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onActivityDestroy(Event event) {
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
			// Releases first, then copies the manager's accumulated shown time into the play video
			// info, so the final value is still recorded after release.
			danmakuManagerControl.getDanmakuManager().release();
			String logTag = PlayerConstants.LOG_TAG;
			if (mPlayer.getPlayVideoInfo() != null) {
				mPlayer.getPlayVideoInfo()
						.setDanmakuShownTime(danmakuManagerControl.getDanmakuManager().getDanmakuShownTime());
			}
		}

		// For top-quality playback it also closes timing and pauses. This runs after the release
		// above, on the same manager reference.
		if (PlayerSupport.isTopQuality(PlayerSupport.getPlayerData(mPlayerContext))) {
			if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
				if (track != null) {
					track.onDanmakuEnd();
				}
				danmakuManagerControl.getDanmakuManager().pauseDanmaku();
			}
		}
	}

	// ********************ActivityView
	@Subscribe(eventType = { "kubus://activity/notification/on_activity_pause" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onActivityPause(Event event) {
		// No null check on danmakuManagerControl: it relies on the constructor having set it, and
		// no shown code clears it.
		if (danmakuManagerControl.getDanmakuManager() != null) {
			if (track != null) {
				track.onDanmakuEnd();
			}
			danmakuManagerControl.getDanmakuManager().pauseDanmaku();
			// Pauses playback of danmaku first, then forwards the activity-pause lifecycle call to
			// the manager.
			danmakuManagerControl.getDanmakuManager().onActivityPause();
		}
	}

	// ********************UtPlayEventListener
	@Override
	public void onUtPlayStart(Map<String, String> data) {

	}

	@Override
	public void onUtPlayEnd(Map<String, String> data) {

	}

	@Override
	public void onUtPlayerUserBehavior(Map<String, String> data) {

		// Copies the manager's shown time into the play video info first, because the danmu string
		// below reads it from there rather than from the manager.
		if (mPlayer.getPlayVideoInfo() != null && danmakuManagerControl != null
				&& danmakuManagerControl.getDanmakuManager() != null) {
			mPlayer.getPlayVideoInfo().setDanmakuShownTime(
					danmakuManagerControl.getDanmakuManager().getDanmakuShownTime());
		}

		int abTestFlag = 0;
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null
				&& danmakuManagerControl.getDanmakuManager().getExtraBundle() != null) {
			// Android's Bundle.getInt returns 0 when "ABTestFlag" is absent, matching the default
			// used when there is no bundle.
			abTestFlag = danmakuManagerControl.getDanmakuManager().getExtraBundle().getInt("ABTestFlag");
		}
		String logTag = PlayerConstants.LOG_TAG;
		String logMessage = "danmakuduration time track ABTestFlag" + abTestFlag;
		// Closes danmaku timing on the track when danmaku can show, before the track's buffer
		// total is read for the string below.
		if (PlayerSupport.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), PlayerSupport
				.getPlayerData(mPlayerContext))) {
			track.onDanmakuEnd();
		}

		// The string has the form buffer-shownTime[-0 for "net" | -1 for
		// "local"]-abTestFlag-states. Any other play type adds no segment there.
		String danmu = String.valueOf(track.getBufferTotal()) + "-"
				+ String.valueOf(mPlayer.getPlayVideoInfo().getDanmakuShownTime());
		if (mPlayer.getVideoInfo() != null
				&& mPlayer.getVideoInfo().getPlayType().equals("net")) {
			danmu += "-0";
		} else if (mPlayer.getVideoInfo() != null
				&& mPlayer.getVideoInfo().getPlayType().equals("local")) {
			danmu += "-1";
		}

		danmu += "-" + abTestFlag;

		String daumStates = "";

		// 9 is the fallback force value when the manager reports none, the same value
		// initDanmakuBtnState treats like null.
		Integer fore = 9;
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
			// states is the force value followed by 1 or 0 for the button. For example, buffer 3,
			// shown time 12000, "net", flag 0, force null and button on give "3-12000-0-0-91".
			// With no manager, states is empty and the string ends in "-".
			daumStates += danmakuManagerControl.getDanmakuManager().getDanmakuForceenable() != null
					? danmakuManagerControl.getDanmakuManager().getDanmakuForceenable() : fore;
			if (danmakuManagerControl.isDanmuBtnOn()) {
				daumStates += "1";
			} else {
				daumStates += "0";
			}
		}

		danmu += "-" + daumStates;
		data.put("danmu", danmu);

		String trackLogTag = LogTag.TAG_PREFIX + Track.class.getSimpleName();
		String trackLogMessage = "danmu = " + danmu;
		logTag = PlayerConstants.LOG_TAG;
		logMessage = "danmaku" + danmu;
	}

	@Subscribe(eventType = { "kubus://player/notification/on_current_position_change" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onCurrentPositionUpdate(Event event) {
		// Precondition: the map holds both "currentPosition" and "buffer". A missing entry throws
		// on intValue(). A null map is ignored.
		Map<String, Integer> map = (Map<String, Integer>) event.data;
		if (map != null) {
			onCurrentPositionUpdate(map.get("currentPosition").intValue(), map.get("buffer").intValue());
		}
	}

	/**
	 * Builds one DanmakuAdvInfo per cut-ad point, in the player data's order, using the cut vid as
	 * id, al as duration and start widened to long. Returns an empty list when there are no
	 * points.
	 */
	public ArrayList<DanmakuAdvInfo> getCutAdDanmakus() {
		ArrayList<DanmakuAdvInfo> cutAdList = new ArrayList<DanmakuAdvInfo>();
		for (Point point : PlayerSupport.getPlayerData(mPlayerContext).getCutAdPoints()) {
			DanmakuAdvInfo advInfo = new DanmakuAdvInfo();
			advInfo.setAdvId(point.cut_vid);
			advInfo.setAdvDuration(point.al);
			advInfo.setAdvStartTime((long) point.start);
			cutAdList.add(advInfo);
		}
		return cutAdList;
	}

	@Subscribe(eventType = { "kubus://player/notification/on_player_seek_complete" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void onSeekComplete(Event event) {
		if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
			// The position is read from the player at seek completion rather than taken from the
			// event.
			int position = mPlayer.getCurrentPosition();
			ArrayList<DanmakuAdvInfo> adlist = getCutAdDanmakus();
			// Three cases: seeking inside an embedded ad goes to onAdvSeekTo with that ad's id;
			// seeking outside an ad on a video that has ads goes to seekTo with the non-ad real
			// position; a video without cut ads seeks to the raw position.
			if (adlist != null && adlist.size() > 0) {
				if (EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(mPlayerContext.getEventBus(), position)) {
					// in cutad
					String logMessage = "in cutad, seek position = "
							+ EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, true);
					// Precondition: the ad number from EmbeddedStreamAdUtil must be a valid index
					// into adlist, which comes from the same cut-ad points.
					int advnumber = EmbeddedStreamAdUtil.getAdvNumber(mPlayerContext.getEventBus());
					danmakuManagerControl.getDanmakuManager().onAdvSeekTo(mPlayer.getVideoInfo().getVid(),
							adlist.get(advnumber).getAdvId(),
							EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, true));
				} else {
					// not in cutad
					String logMessage = "not in cutad, seek real position = "
							+ EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, false);
					danmakuManagerControl.getDanmakuManager().seekTo(
							EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, false));
				}
			} else {
				// has no cutad, normal vid
				String logMessage = "has no cutad, seek position = " + position;
				danmakuManagerControl.getDanmakuManager().seekTo(position);
			}
		}
	}

	public void onCurrentPositionUpdate(int position, int buffer) {
		// Unlike onSeekComplete, this takes its ad list from the controller's getDanmuAdvInfo, not
		// from getCutAdDanmakus, and does not null-check danmakuManagerControl.
		if (danmakuManagerControl.getDanmakuManager() != null) {
			int advnumber = EmbeddedStreamAdUtil.getAdvNumber(mPlayerContext.getEventBus());
			String logMessage = "advNumber = " + advnumber + ", currentPosition = " + position;
			// The ad branch needs both a non-empty ad list and an ad currently playing at this
			// position. Otherwise the non-ad real position (flag false) goes to onPositionChanged.
			if (danmakuManagerControl.getDanmuAdvInfo() != null && danmakuManagerControl.getDanmuAdvInfo().size() > 0
					&& EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(mPlayerContext.getEventBus(), position)) {
				// in cutad
				logMessage = "in cutad, position = "
						+ EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, true);
				// The ad id comes from getDanmuAdvInfo at index getAdvNumber, so that index must
				// be in range for the controller's list.
				danmakuManagerControl.getDanmakuManager().onAdvPositionChanged(mPlayer.getVideoInfo().getVid(),
						danmakuManagerControl.getDanmuAdvInfo().get(EmbeddedStreamAdUtil.getAdvNumber(mPlayerContext.getEventBus())).getAdvId(),
						EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, true));
			} else {
				// not in cutad
				logMessage = "not in cutad, real position = "
						+ EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, false);
				danmakuManagerControl.getDanmakuManager().onPositionChanged(
						EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), position, false));
			}
		}
	}

	// ***********************Danmaku

	public void initAndRequestDanmakuManager(PlayerData playerData) {
		String logTag = PlayerConstants.LOG_TAG;
		String logMessage = "initAndrequstDanmakuManager if Utils.supportDanmuInvisible(videoUrlInfo)"
						+ (PlayerSupport.isDanmakuSupported(playerData));
		// The manager is created only for supported videos. The steps after this run either way,
		// so views and buttons also reflect the unsupported case.
		if (PlayerSupport.isDanmakuSupported(playerData)) {
			logTag = PlayerConstants.LOG_TAG;
			danmakuManagerControl.initDanmakuManager(playerData.getSdkVideoInfo()
					.getShowId(), playerData.getSdkVideoInfo().getVid(), playerData.getCid(), playerData
							.getSdkVideoInfo().getUid(),
					playerData.getSdkVideoInfo().getPlaylistId());
		}
		logTag = PlayerConstants.LOG_TAG;
		// Order: the holder view first (it may call startDanmaku on the new manager), then button
		// state, then the two sticky init notifications, and the background last.
		initDanmakuHolderView();
		initDanmakuBtnState();
		postDanmakuWordViewInit();
		postDanmakuActivityViewInit();
		updateDanmakuBackground();
	}

	public void initDanmakuHolderView() {
		if (danmakuManagerControl != null) {
			// Three outcomes. If danmaku can show, the holder is shown and the manager started. If
			// it is only available, the holder is shown but not started. Otherwise the holder is
			// hidden. danmakuHolderShown is set to match each outcome.
			if (PlayerSupport.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), PlayerSupport
					.getPlayerData(mPlayerContext))) {
				danmakuHolderView.show();
				danmakuHolderShown = true;
				if (danmakuManagerControl.getDanmakuManager() != null) {
					danmakuManagerControl.getDanmakuManager().startDanmaku();
					String logTag = PlayerConstants.LOG_TAG;
				}
			} else {
				String logTag = PlayerConstants.LOG_TAG;
				String logMessage = "itemId=" + mPlayer.getVideoInfo();
				logTag = PlayerConstants.LOG_TAG;
				if (PlayerSupport.isDanmakuAvailable(danmakuManagerControl.getDanmakuManager(), PlayerSupport.getPlayerData(mPlayerContext))) {
					logTag = PlayerConstants.LOG_TAG;
					danmakuHolderView.show();
					danmakuHolderShown = true;

					// Only a YoukuPlayerActivity whose getFrom() matches this literal posts a
					// sticky danmaku_open request. Other hosts stay in the shown-but-not-started
					// state.
					if (mPlayerContext != null
							&& mPlayerContext.getActivity() instanceof YoukuPlayerActivity) {

						if ("from_xingqiu".equals(((YoukuPlayerActivity) mPlayerContext.getActivity()).getFrom())) {

							Event danmakuEvent = new Event(
									"kubus://danmaku/request/danmaku_open");

							mPlayerContext.getEventBus().postSticky(danmakuEvent);
						}

					}
				} else {
					logTag = PlayerConstants.LOG_TAG;
					danmakuHolderView.hide();
					danmakuHolderShown = false;
				}
			}
		}
	}

	public void updateDanmakuBackground() {
		// The world-cup background drawable is applied only when danmaku is available for a
		// world-cup video. Every other case clears the container background with resource 0.
		if (PlayerSupport.isDanmakuAvailable(danmakuManagerControl.getDanmakuManager(), PlayerSupport
				.getPlayerData(mPlayerContext))) {
			if (PlayerSupport.getPlayerData(mPlayerContext).isWorldCup()) {
				if (mPlayerContext.getPlayerContainerView() != null) {
					mPlayerContext.getPlayerContainerView().setBackgroundResource(R.drawable.world_cup_bg);
				}
			} else {
				if (mPlayerContext.getPlayerContainerView() != null) {
					mPlayerContext.getPlayerContainerView().setBackgroundResource(0);
				}
			}
		} else {
			if (mPlayerContext.getPlayerContainerView() != null) {
				mPlayerContext.getPlayerContainerView().setBackgroundResource(0);
			}
		}
	}

	public void postDanmakuWordViewInit() {
		// Carries no data. It only signals that the manager was (re)initialized, and is posted
		// sticky.
		Event event = new Event("kubus://danmaku/notification/danmaku_word_view_state_init");
		mPlayerContext.getEventBus().postSticky(event);
	}

	public void postDanmakuActivityViewInit() {
		Event event = new Event("kubus://danmaku/notification/danmaku_activity_view_state_init");
		mPlayerContext.getEventBus().postSticky(event);
	}

	public void initDanmakuBtnState() {
		// Button cases: GONE for unsupported, panorama or top-quality video; INVISIBLE and
		// disabled when supported but not available; otherwise the manager's force value decides.
		if (PlayerSupport.isDanmakuSupported(PlayerSupport.getPlayerData(mPlayerContext))
				&& !mPlayer.getVideoInfo().isPanorama()
				&& !PlayerSupport.isTopQuality(PlayerSupport.getPlayerData(mPlayerContext))) {
			String logTag = PlayerConstants.LOG_TAG;
			String logMessage = "initDanmakuBtnState: Utils.supportDanmu :"
					+ PlayerSupport.isDanmakuAvailable(danmakuManagerControl.getDanmakuManager(), PlayerSupport
							.getPlayerData(mPlayerContext));
			logTag = PlayerConstants.LOG_TAG;
			logMessage = "updateDanmuBtn: Utils.isDanmuwitchOpen() :"
					+ DetailUtils.isDanmuSwitchOpen();
			if (PlayerSupport.isDanmakuAvailable(danmakuManagerControl.getDanmakuManager(), PlayerSupport
					.getPlayerData(mPlayerContext))) {
				logTag = PlayerConstants.LOG_TAG;
				Integer force = danmakuManagerControl.getDanmakuManager().getDanmakuForceenable();
				// A null, 9 or unlisted force value shows the button, enabled only if the global
				// switch is on and the button is checked. Force 1 and 0 post open and close
				// requests instead and send no button update here.
				if (force == null || force == 9) {
					updateDanmakuBtnState(View.VISIBLE,
							PlayerSupport.isDanmuSwitchOn() && danmakuManagerControl.getDanmakuManager().isDanmuBtnChecked());
				} else if (force == 1) {
					mPlayerContext.getEventBus().post(new Event("kubus://danmaku/request/danmaku_open"));
				} else if (force == 0) {
					mPlayerContext.getEventBus().post(new Event("kubus://danmaku/request/danmaku_close"));
				} else {
					updateDanmakuBtnState(View.VISIBLE,
							PlayerSupport.isDanmuSwitchOn() && danmakuManagerControl.getDanmakuManager().isDanmuBtnChecked());
				}
			} else {
				updateDanmakuBtnState(View.INVISIBLE, false);
			}
		} else {
			String logTag = PlayerConstants.LOG_TAG;
			updateDanmakuBtnState(View.GONE, false);
		}
	}

	public void updateDanmakuBtnState(int visibility, boolean enable) {

		Event event = new Event("kubus://danmaku/notification/danmaku_btn_state_update");
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("view_visibility", visibility);
		hashMap.put("view_enable", enable);
		event.data = hashMap;
		// Nothing is posted while the plugin is inactive. The map keys "view_visibility" and
		// "view_enable" are what subscribers, including onBtnStateChange, receive.
		if (isActive()) {
			mPlayerContext.getEventBus().postSticky(event);
		}
	}

	@Subscribe(eventType = { "kubus://danmaku/notification/danmaku_btn_state_update" }, priority = 1, threadMode = ThreadMode.MAIN)
	public void onBtnStateChange(Event event) {

		PlayerData data = PlayerSupport.getPlayerData(mPlayerContext);

		// The event's data is ignored. The same four conditions used by both layout methods are
		// recomputed from the current player data, mode and manager.
		boolean enable = data != null && data.isWorldCup() && danmakuManagerControl != null
				&& danmakuManagerControl.getDanmakuManager() != null
				&& PlayerSupport.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), data)
				&& ModeManager.isFullScreen(mPlayerContext);
		if (this.fullScreenDanmakuShown != enable) {
			fullScreenDanmakuShown = enable;
			// The video layer is animated here, while screen-mode changes use the non-animated
			// path.
			updateVideoLayerLayout(true);
			updateDanmakuHolderLayout();
		}
	}

	@Subscribe(eventType = { "kubus://player/notification/on_screen_mode_changed" }, priority = 0, threadMode = ThreadMode.MAIN)
	public void onScreenModeChange(Event event) {
		Integer data = (Integer) event.data;

		// danmuOn can only be 1 when a manager exists, which is why case 1 calls showDanmaku
		// without its own null check.
		int danmuOn = danmakuManagerControl.getDanmakuManager() != null
				&& PlayerSupport.isDanmuSwitchOn() && danmakuManagerControl.getDanmakuManager().isDanmuBtnChecked()
						? 1 : 0;
		
		if(data != null) {
			switch (data) {
			case 0:
				// For world-cup videos this calls resumeDanmakuIfShown, which ends timing and
				// hides danmaku, before the refresh below.
				if (PlayerSupport.getPlayerData(mPlayerContext).isWorldCup()) {
					resumeDanmakuIfShown();
				}
				if (danmakuManagerControl.getDanmakuManager() != null) {
					danmakuManagerControl.getDanmakuManager().refreshDanmakuView();
					if (danmuOn == 1 && PlayerSupport.getPlayerData(this.getPlayerContext()).isWorldCup()) {
						danmakuManagerControl.getDanmakuManager().hideDanmaku();
					}
				}
				break;
			case 1:
				if (danmuOn == 1 && PlayerSupport.getPlayerData(this.getPlayerContext()).isWorldCup()) {
					danmakuManagerControl.getDanmakuManager().showDanmaku();
				}
				break;
			default:
				break;
			}
		}
		// Both layouts are recomputed without animation for every mode value, including null and
		// unlisted ones.
		updateVideoLayerLayout(false);
		updateDanmakuHolderLayout();
	}

	private void updateDanmakuHolderLayout() {
		PlayerData data = PlayerSupport.getPlayerData(mPlayerContext);

		boolean enable = data != null && data.isWorldCup() && danmakuManagerControl != null
				&& danmakuManagerControl.getDanmakuManager() != null
				&& PlayerSupport.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), data)
				&& ModeManager.isFullScreen(mPlayerContext);
		try {
			FrameLayout layer = (FrameLayout) mPlayerContext.getLayerManager().getLayerById("layer_float", mContext).getUIContainer();
			
			// The float layer is sized with the same formula as the video layer. For example, a
			// 1080 px tall screen with danmaku size 180 gives height 900 and width (int)(1600.0 +
			// 0.5) = 1600, anchored bottom centre.
			int panelHeight = mContext.getResources().getDisplayMetrics().heightPixels;
	        int panelWidth = mContext.getResources().getDisplayMetrics().widthPixels;

	        if (enable && danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
	        	 int compensate = danmakuManagerControl.getDanmakuManager().getDanmakuSize();
	             int playerHeight = panelHeight- compensate;
	             int playerWidth = (int) (playerHeight * 16f / 9 + 0.5);
	             if (layer != null) {
	                 layer.setLayoutParams(new FrameLayout.LayoutParams(playerWidth, playerHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	             }
	        } else {
	        	 if (layer != null) {
	        		 layer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	        	 }
	        }
		} catch (LMLayerDataSourceException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
	}

	private void updateVideoLayerLayout(boolean anim) {
		PlayerData data = PlayerSupport.getPlayerData(mPlayerContext);

		boolean enable = data != null && data.isWorldCup() && danmakuManagerControl != null
				&& danmakuManagerControl.getDanmakuManager() != null
				&& PlayerSupport.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), data)
				&& ModeManager.isFullScreen(mPlayerContext);
		try {
			FrameLayout layer = (FrameLayout) mPlayerContext.getLayerManager().getLayerById("layer_video",
					mContext).getUIContainer();

			int panelHeight = mContext.getResources().getDisplayMetrics().heightPixels;
	        int panelWidth = mContext.getResources().getDisplayMetrics().widthPixels;

	        if (enable) {
	            if (danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null) {
	                    // compensate is the height reserved for danmaku below the video. The
	                    // player box is the remaining height at 16:9, rounded by adding 0.5 before
	                    // truncation.
	                    int compensate = danmakuManagerControl.getDanmakuManager().getDanmakuSize();
	                    int playerHeight = panelHeight- compensate;
	                    int playerWidth = (int) (playerHeight * 16f / 9 + 0.5);
	                    if (layer != null) {
	                        Animation animToRemove = null;
	                        if (animToRemove != null) {
	                            animToRemove.cancel();
	                            layer.clearAnimation();
	                        }
	                        if (anim) {
	                            // The scale runs from the current size toward the target height,
	                            // pivoting at bottom centre (0.5, 1) over 1000 ms. For example, a
	                            // 1080 px layer scaling to 900 gives about 0.833.
	                            float ratio = (float) playerHeight / layer.getHeight();
	                            ScaleAnimation scaleAnim = new ScaleAnimation(1f, ratio, 1f, ratio,
	                                    Animation.RELATIVE_TO_SELF
	                                    , 0.5f
	                                    , Animation.RELATIVE_TO_SELF
	                                    , 1f);
	                            scaleAnim.setDuration(1000);
	                            // The width is capped at the full-height 16:9 width before the
	                            // animation starts. The exact bottom-centred params are applied
	                            // only in onAnimationEnd, which also clears the scale.
	                            layer.getLayoutParams().width = Math.min((int) (panelHeight * 16f / 9 + 0.5),
	                                    layer.getWidth());
	                            scaleAnim.setAnimationListener(new Animation.AnimationListener() {

	                                @Override
	                                public void onAnimationStart(Animation animation) {

	                                }

	                                @Override
	                                public void onAnimationEnd(Animation animation) {
	                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(playerWidth,
	                                            playerHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	                                    layer.setLayoutParams(params);
	                                    layer.clearAnimation();

	                                }

	                                @Override
	                                public void onAnimationRepeat(Animation animation) {

	                                }
	                            });
	                            layer.startAnimation(scaleAnim);
	                        } else {
	                            // Marks the shrunk state so that onBtnStateChange, which compares
	                            // against this flag, does not redo the layout while the state
	                            // stays enabled.
	                            fullScreenDanmakuShown = true;
	                            layer.setLayoutParams(new FrameLayout.LayoutParams(playerWidth, playerHeight,
	                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	                        }
	                    }
	            }
	        } else if (layer != null) {
	        	Animation animToRemove = null;
	            if (animToRemove != null) {
	                animToRemove.cancel();
	                layer.clearAnimation();
	            }

	            // In small screen the layer returns to match-parent at once, even when anim is
	            // requested.
	            if (ModeManager.isSmallScreen(mPlayerContext)) {
	            	layer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	            } else if (anim) {
	                // The restoring scale uses the ratio of the smaller screen side to the smaller
	                // layer side. Match-parent centred params are set when the animation ends.
	                float ratio = (float) Math.min(panelWidth, panelHeight) / Math.min(layer.getWidth(), layer.getHeight());
	                ScaleAnimation scaleAnim = new ScaleAnimation(1f, ratio, 1f, ratio,
	                        Animation.RELATIVE_TO_SELF
	                        , 0.5f
	                        , Animation.RELATIVE_TO_SELF
	                        , 1f);
	                scaleAnim.setDuration(1000);
	                scaleAnim.setAnimationListener(new Animation.AnimationListener() {

	                    @Override
	                    public void onAnimationStart(Animation animation) {

	                    }

	                    @Override
	                    public void onAnimationEnd(Animation animation) {
	                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	                        layer.setLayoutParams(params);
	                        layer.clearAnimation();
	                    }

	                    @Override
	                    public void onAnimationRepeat(Animation animation) {

	                    }
	                });
	                layer.startAnimation(scaleAnim);
	            } else {
	                layer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	            }
	        }
		} catch (LMLayerDataSourceException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
	}

	public void resumeDanmakuIfShown() {
		// Acts only when the plugin is active and danmaku can show. It then closes timing and
		// hides the danmaku; it does not resume playback.
		if (isActive() && danmakuManagerControl != null && danmakuManagerControl.getDanmakuManager() != null
				&& PlayerSupport.canShowDanmaku(danmakuManagerControl.getDanmakuManager(), PlayerSupport
						.getPlayerData(mPlayerContext))) {
			if (track != null) {
				track.onDanmakuEnd();
			}
			danmakuManagerControl.getDanmakuManager().hideDanmaku();
		}
	}

	// **************************DanmakuInterface
	@Subscribe(eventType = { "kubus://danmaku/notification/get_danmaku_manager" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void getDanmakuManager(Event event) {
		// Answers the request with the current manager, or null when there is no controller or no
		// manager yet.
		DanmakuManager manager = danmakuManagerControl == null ? null : danmakuManagerControl.getDanmakuManager();
		mPlayerContext.getEventBus().response(event, manager);
	}

	@Subscribe(eventType = { "kubus://danmaku/notification/get_danmaku_shot" }, priority = 1, threadMode = ThreadMode.POSTING)
	public void getDanmuShot(Event event) {
		Bitmap tBitmap = null;
		// A response is sent only when the holder view exists and is visible. Otherwise the
		// requester gets no response from this handler.
		if (danmakuHolderView.getView() != null && danmakuHolderView.getView().getVisibility() == View.VISIBLE) {
			danmakuHolderView.getView().setDrawingCacheEnabled(true);
			tBitmap = danmakuHolderView.getView().getDrawingCache();
			Bitmap danmakuShot = tBitmap;
			if (tBitmap != null) {
				// The copy is taken because disabling the drawing cache right after discards the
				// cached bitmap. If the cache is null, null is sent as the response.
				danmakuShot = Bitmap.createBitmap(tBitmap);
			}
			danmakuHolderView.getView().setDrawingCacheEnabled(false);
			mPlayerContext.getEventBus().response(event, danmakuShot);
		}
	}

	public boolean isMidAdShowing() {
		Event event = new Event("kubus://advertisement/request/is_mid_ad_showing");
		try {
			// Synchronous request over the bus: a non-200 code or any exception yields false. The
			// finally block releases the event on every path, including the early return.
			Response response = mPlayerContext.getEventBus().request(event);
			if (response.code != 200) {
				return false;
			}
			return (Boolean) response.body;
		} catch (Exception e) {
			Log.e("DanmakuHolderPlugin", "exception message : " + e.getMessage());
		} finally {
			mPlayerContext.getEventBus().release(event);
		}
		return false;
	}

	/**
	 * 如果后贴片出现则返回true；
	 */
	public boolean isAfterVideoShowing() {
		Event event = new Event("kubus://player/request/after_video_visibility");
		try {
			Response response = getPlayerContext().getEventBus().request(event);
			// Same request pattern as isMidAdShowing, but an exception prints a stack trace
			// instead of logging.
			if (response.code != 200) {
				return false;
			}
			String logMessage = "is after video showing = " + ((Boolean) response.body).booleanValue();
			return (Boolean) response.body;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getPlayerContext().getEventBus().release(event);
		}
		return false;
	}
	
	/**
	 * 如果前贴片出现则返回true；
	 */
	public boolean isPreVideoShowing() {
		Event event = new Event("kubus://player/request/pre_video_visibility");
		try {
			Response response = getPlayerContext().getEventBus().request(event);
			// Mirrors isAfterVideoShowing, querying the pre-video visibility request instead.
			if (response.code != 200) {
				return false;
			}
			String logMessage = "is pre video showing = " + ((Boolean) response.body).booleanValue();
			return (Boolean) response.body;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getPlayerContext().getEventBus().release(event);
		}
		return false;
	}

	public void showFullScreenWebView(String url, int width, String corlor) {
		// A plain, non-sticky post. The map keys are "url", "width" and "corlor", spelled as they
		// are here, so subscribers must read those exact keys.
		Event event = new Event("request_fullscreen_h5_show");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("url", url);
		map.put("width", width);
		map.put("corlor", corlor);
		event.data = map;
		mPlayerContext.getEventBus().post(event);
	}

}
