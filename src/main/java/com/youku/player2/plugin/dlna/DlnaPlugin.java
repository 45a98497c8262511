/*
 * Links the local player to a DLNA projection by listening on the player event bus and forwarding
 * device picks, seeks, quality changes and danmaku toggles to a DlnaOpreater. The operator is
 * created in onRealVideoStart or onGetVideoInfoSuccess, and only after the multi-screen manager is
 * initialized; most calls through dlnaOperater assume that has already happened. The
 * DlnaContract.Presenter methods, with this plugin passed to the operator and the panel, switch
 * dlnaMode, show or hide DlnaControlPanel, release or restart the local player and repost progress
 * and play state as bus events. Projection state from DlnaApiBu decides whether device callbacks
 * belong to the video shown locally.
 */
package com.youku.player2.plugin.dlna;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.Player;
import com.youku.vip.api.VipPayAPI;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.activities.DevpickerActivity;
import com.yunos.tvhelper.ui.bridge.drmdlg.DrmDlg;
import com.yunos.tvhelper.ui.bridge.projtip.ProjTipUtil;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.youku.multiscreen.MultiScreenManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * when play video try to project
 */
public class DlnaPlugin extends AbsPlugin implements DlnaContract.Presenter {
	private static final String TAG = DlnaPlugin.class.getSimpleName();
    /**
     * True from onShowDlnaPanel until onHideDlnaPanel; it gates volume mirroring and ad skipping
     * for new requests.
     */
    private Boolean dlnaMode = false;
    private AudioManager mAudioManager = null;
	private Player mPlayer;
	private Activity mActivity;
	private DlnaOpreater dlnaOperater;
	private DlnaControlPanel dlnaPanel;
	/**
	 * Tracking object from the player context, also passed to DlnaOpreater; showDeviceListInfo
	 * increments its dlnaIconClick counter.
	 */
	private Track track;

	private String youkuUrl = "https://fez.alicdn.com/wow/tvact/act/youku_tv";

	/**
	 * Receives the device picked in the picker; a null device is ignored, otherwise projection
	 * starts on it through the operator.
	 */
	private UiBridgeDef.IDevpickerListener mDevpickerListener = new UiBridgeDef.IDevpickerListener() {
		@Override
		public void onDevSelected(@Nullable Client device) {
			if (device != null) {
				dlnaOperater.projectToDevice(device);
			}
		}
	};

	/**
	 * A change in the device list may post the projection tip; the listener is registered in
	 * registerDlnaDevListener and removed in releaseDlna.
	 */
	private DlnaPublic.IDlnaDevsListener mDlnaDevTipsLisener = new DlnaPublic.IDlnaDevsListener() {
		@Override
		public void onDevsChanged() {
			notifyDlnaTipIfNeeded();
		}
	};

	public DlnaPlugin(PlayerContext playerContext, PluginConfig config) {
		super(playerContext, config);
		dlnaPanel = new DlnaControlPanel(playerContext, playerContext.getLayerManager(), mLayerId);
		dlnaPanel.setDlnaPresenter(this);
		mAttachToParent = true;

		mActivity = playerContext.getActivity();
		mPlayer = playerContext.getPlayer();
        track = (Track)(playerContext.getPlayerTrack().getTrack());
		playerContext.getEventBus().register(this);
	}


    /**
     * Created lazily on first use; an invalid audio mode is reset to normal before the manager is
     * returned.
     */
    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getPlayerContext().getContext().getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager.getMode() == AudioManager.MODE_INVALID)
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        return mAudioManager;
    }

    @Subscribe(eventType = "kubus://gesture/notification\uff0fon_gesture_scroll", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVolumeScroll(Event event) {
        // In DLNA mode and for gesture kind 3 only, the phone's music volume is sent to the device
        // as a percentage. Example: volume 7 of max 15 gives 7*100/15 = 46 after integer division;
        // a max of 0 is skipped so there is no division by zero.
        if (dlnaMode) {
            int what = (int) ((Map) event.data).get("what");
            if (what == 3) {
                int v = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                int v2 = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                if (v2 > 0) {
                    int i = v * 100 / v2;
                    DlnaApiBu.api().proj().setVolume(i);
                }
            }
        }
    }

    @Subscribe(eventType = "kubus://dlna/notification/request_dlna_projection", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaProjection(Event event){
        // The requested device goes through onDeviceProj, which needs dlnaOperater to be created
        // already.
        Client device = (Client)event.data;
    	onDeviceProj(device);
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        PlayVideoInfo2 videoInfo = (PlayVideoInfo2) ((Map) event.data).get("play_video_info");
        // While in DLNA mode, each new local request is flagged noAdv.
        if (dlnaMode) {
            videoInfo.noAdv = true;
        }
    }

    @Subscribe(eventType = {"kubus://dlna/notification/request_dlna_show_small",
            "kubus://dlna/notification/request_dlna_show_fullscreen"
    }, priority = 1, threadMode = ThreadMode.POSTING)
	public void showDeviceListInfo(Event event) {
        // The picker opens only once dlnaOperater exists, because its selection callback projects
        // through the operator.
        if (dlnaOperater != null) {

            track.dlnaIconClick ++;

            DevpickerActivity.open(mActivity, mDevpickerListener);
        }

    }

	@Subscribe(eventType = "kubus://player/notification/on_change_dlna_definition", priority = 1, threadMode = ThreadMode.POSTING)
	public void dlnaChangeQuality(Event event) {
	    // Quality changes go straight to the operator, as the presenter method
	    // dlnaChangeQuality(int) also does.
	    Integer quality = (Integer) event.data;
		dlnaOperater.switchQuality(quality);
	}

	@Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
	public void onRealVideoStart(Event event) {
        // init multi screen manager if it has not been initiated!
        if (!MultiScreenManager.isInited()) {
            // Initialization, device listener registration and operator creation happen only on a
            // real video start that finds the manager uninitialized; on later starts the operator
            // comes from onGetVideoInfoSuccess.
            MultiScreenManager.init(mContext);
			registerDlnaDevListener();

            if ( null == dlnaOperater ) {
				dlnaOperater = new DlnaOpreater(mPlayerContext, this, track);
            }

			dlnaOperater.setActivityIntent(mPlayerContext.getActivity().getIntent());
        }
        // In DLNA mode the local player is released so that playback runs only on the device.
        if (ModeManager.isDlna(mPlayerContext)) {
            mPlayer.release();
        }
    }

	@Override
	public void onHide() {
        // Hiding this plugin's layer asks the player to show its controls again.
        postShowControlMsg();
    }

    @Override
    public void onShowDlnaPanel() {
        // The loading indicator and cover are hidden so the panel is visible, and then the local
        // player is released so only the device plays.
        mPlayerContext.getEventBus().post(new Event("request_hide_loading"));

        mPlayerContext.getEventBus().post(new Event("kubus://flow/request/hide_player_cover"));
        dlnaPanel.show();

        mPlayer.release();

        postShowControlMsg();

        postDanmakuAbility();

        // Set only after the danmaku ability is posted; the mode event is posted sticky, so
        // readers that use getStickyEvent later still see the latest value.
        dlnaMode = true;

        Event event = new Event("kubus://dlna/notification/on_dlna_mode_change");
        event.data = dlnaMode;
        mPlayerContext.getEventBus().postSticky(event);
    }

	@Override
	public void onHideDlnaPanel() {
        dlnaPanel.hide();
        // Local playback resumes when the panel hides, and the mode event reports false to mirror
        // onShowDlnaPanel.
        mPlayer.start();
        dlnaMode = false;

        Event event = new Event("kubus://dlna/notification/on_dlna_mode_change");
        event.data = dlnaMode;
        mPlayerContext.getEventBus().postSticky(event);

        postShowControlMsg();
    }

    @Override
    public void onDeviceProj(Client device) {
        dlnaOperater.projectToDevice(device);
    }

    @Override
    public void onShowFullScreenDevList() {
        mPlayerContext.getEventBus().post(new Event("kubus://dlna/notification/request_dlna_show_fullscreen"));
    }

    @Override
    public void onShowFullScreenDefinition() {
		mPlayerContext.getEventBus().post(new Event("kubus://function/notification/show_dlna_definition"));
    }

	@Override
	public boolean haveQualityStream(int quality) {
		// The check runs on the local player's video info, not on the device.
		return mPlayer.getVideoInfo().hasBitStreamQuality(quality);
	}



	@Override
	public List<String> getDefinitionList() {
		final PlayerData videoInfo = PlayerSupport.getVideoInfoFromBus( mPlayerContext );
		List<String> definitionList = DefinitionHelper.getDefinitionList(videoInfo);

		// The auto entry, looked up from resources, is removed so that the projection list offers
		// only explicit definitions.
		String autoStr = getPlayerContext().getContext().getString(R.string.quality_text_auto);
		if(definitionList.contains(autoStr)) {
			definitionList.remove(autoStr);
		}

		// A cached video with no definitions left gets one fixed local label, so in that case the
		// list is not empty.
		if(videoInfo.isCached() && definitionList.size() == 0) {
			definitionList.add("本地");
		}

		return definitionList;
	}

	@Override
	public int getCurrentDefinitionIndex() {
		// Returns the position of the stored current projection definition within
		// getDefinitionList, or -1. Example: with the list [A, B, C], a stored B gives 1, while a
		// stored D or an empty store gives -1.
		List<String> list = getDefinitionList();
		if(list != null) {
			final PlayerData videoInfo = PlayerSupport.getVideoInfoFromBus(mPlayerContext);
			int index = -1;
			// A second raw list, with the fixed auto literal removed, is used only for the cached
			// single-entry check below.
			List<String> list1 = DefinitionHelper.getDefinitionList(videoInfo);
			if(list1.contains("自动")) {
				list1.remove("自动");
			}

			String projDefinition = DlnaDefinitionStore.getProjCurrentDefinition();
			if(StrUtil.isValidStr(projDefinition)) {
				for (int i = 0; i < list.size(); i ++) {
					if(list.get(i).equals(projDefinition)) {
						index = i;
						break;
					}
				}
			}else {
				return index; // current not have default definition
			}

			// A cached video whose raw list holds just the local label maps to index 0, even when
			// the stored definition did not match.
			if(videoInfo.isCached() && list1 != null && list1.size() == 1 && list1.get(0).equals("本地")) {
				index = 0;
			}
			return index;
		}else {
			return -1;
		}
	}

	@Override
	public void dlnaChangeQuality(int quality) {
		dlnaOperater.switchQuality(quality);
	}

	@Override
	public void goVipPayActivity() {
		VipPayAPI.goVipProductPayActivty(mActivity);
	}


	/**
	 * True only while a projection is playing and the local video has a vid that differs from the
	 * projected request's vid; in that case, device callbacks describe a different video.
	 */
	private boolean isProjectingOtherVideo() {
		if (DlnaApiBu.api().proj().stat() == DlnaPublic.DlnaProjStat.PLAYING) {
			if ((mPlayer != null)
					&& (mPlayer.getVideoInfo() != null)
					&& (mPlayer.getVideoInfo().getVid() != null)
					&& (!mPlayer.getVideoInfo().getVid().equals(DlnaApiBu.api().proj().req().mVid))) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onCurrentPositionUpdate(int currentPosition, int buffer) {
		// Device progress for another video is dropped; otherwise it updates the local progress
		// and is reposted with currentPosition and buffer keys.
		if (true == isProjectingOtherVideo()) {
			return;
		}

		if (mPlayer != null && mPlayer.getVideoInfo() != null) {
			mPlayer.getVideoInfo().setProgress(currentPosition);
		}
		Event event = new Event("kubus://player/notification/on_current_position_change");
		HashMap<String, Object> map = new HashMap<>();
		map.put("currentPosition", currentPosition);
		map.put("buffer", buffer);
		event.data = map;
		mPlayerContext.getEventBus().post(event);
	}

	@Override
	public void onPlayerPause() {
		// Uses the same guard as progress updates, so device pause and play do not change the
		// controls of a different local video.
		if (true == isProjectingOtherVideo()) {
			return;
		}

		mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_player_pause"));
	}

	@Override
	public void onPlayerPlay() {
		if (true == isProjectingOtherVideo()) {
			return;
		}

		mPlayerContext.getEventBus().post(new Event("kubus://player/notification/on_player_start"));
	}

	@Override
	public boolean isNeedDanmaku() {
		// Reads the last sticky danmaku button state; when there is no such event, danmaku is
		// reported as not needed.
		final Event evt = mPlayerContext.getEventBus().getStickyEvent("kubus://danmaku/notification/danmaku_btn_state_update");
		return evt != null ? (boolean)(((HashMap) evt.data).get("view_enable")) : false;
	}

	@Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
	public void onSeekChanged(Event event) {
		// Same test as isProjectingOtherVideo: a local seek is not sent to a device that is
		// playing another video.
		if ((DlnaApiBu.api().proj().stat() == DlnaPublic.DlnaProjStat.PLAYING)
				&& (mPlayer != null)
				&& (mPlayer.getVideoInfo() != null)
				&& (mPlayer.getVideoInfo().getVid() != null)
				&& (!mPlayer.getVideoInfo().getVid().equals(DlnaApiBu.api().proj().req().mVid))) {
			return;
		}

        Map map = (Map) event.data;
		Integer progress = (Integer) map.get("progress");
		// A seek that arrives before the operator exists is dropped.
		if (dlnaOperater != null) {
			dlnaOperater.seekProjection(progress);
		}
	}

    @Subscribe(eventType = "kubus://dlna/request/toggle_dlna_play_pause_status", priority = 1, threadMode = ThreadMode.POSTING)
    public void toggleDlnaPlayPauseStatus(Event event) {
    	// Nothing is toggled while no projection exists; any device player state other than
    	// playing leads to play, and playing leads to pause.
    	if (DlnaApiBu.api().proj().stat() == DlnaPublic.DlnaProjStat.IDLE) {
    		return;
		}

		if (DlnaApiBu.api().proj().getPlayerStat() != DlnaPublic.DlnaPlayerStat.PLAYING) {
			dlnaOperater.play();
		} else {
			dlnaOperater.pause();
		}
	}

	@Subscribe(eventType = "kubus://activity/notification/on_activity_key_down", priority = 45, threadMode = ThreadMode.POSTING)
	public void onKeyDown(Event event) {
		Map map = (Map) event.data;
		if (map != null) {
			// The bus event is released only when a volume key was handled, and this subscriber
			// runs at priority 45.
			if (onKeyDown((int) map.get("key_code"), (KeyEvent) map.get("key_event"))) {
				mPlayerContext.getEventBus().release(event);
			}
		}
	}

    @Subscribe(eventType = "kubus://danmaku/notification/danmaku_btn_state_update", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSwitchDanmuku(Event event) {
		if (ModeManager.isDlna(mPlayerContext) && (DlnaApiBu.api().proj().stat() == DlnaPublic.DlnaProjStat.PLAYING)) {
			// The device comes from the operator, or else from the active projection request; the
			// toggle is sent only when its DANMAKU ability is positive and the event carries a
			// map.
			final Client dev = (dlnaOperater.getProjDevice() != null) ? dlnaOperater.getProjDevice() : ((DlnaApiBu.api().proj().stat() == DlnaPublic.DlnaProjStat.PLAYING) ? DlnaApiBu.api().proj().req().mDev : null);
			if (dev != null && dev.getExtInfo().DANMAKU > 0) {
				Map map = (HashMap) event.data;
				if (map != null) {
					final boolean viewEnable = (boolean) map.get("view_enable");
					dlnaOperater.toggleDanmaku(viewEnable);
				}
			}
		}
    }

    private boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Volume keys reach the panel only in DLNA mode; all other keys, and any key outside DLNA
        // mode, return false and stay unhandled.
        if (ModeManager.isDlna(mPlayerContext)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    ret = true;
                    dlnaPanel.volumeDown();
                    break;

                case KeyEvent.KEYCODE_VOLUME_UP:
                    ret = true;
					dlnaPanel.volumeUp();
                    break;
            }
        }

        return ret;
    }

    private void postShowControlMsg() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        Integer mode = (Integer) event.data;
        switch (mode.intValue()) {
            // Modes 1 and 2 close the definition popup, and showProjPanelIfDlna runs for every
            // mode.
            case 1:
            case 2:
				dlnaPanel.dismissDefinitionPopup();
                break;
        }

        dlnaPanel.showProjPanelIfDlna();
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        // Does nothing until the multi-screen manager is initialized; after that it creates the
        // operator if needed and gives it the current activity intent.
        if (mPlayerContext != null && MultiScreenManager.isInited()) {
            if (dlnaOperater == null) {
            	dlnaOperater = new DlnaOpreater(mPlayerContext, this, track);
            }

            dlnaOperater.setActivityIntent(mPlayerContext.getActivity().getIntent());

			// Outside DLNA mode, the panel is synced with any running projection. In DLNA mode, an
			// idle projection reuses the operator's last device; a running one sends the new video
			// to the request's device only when its vid is valid and differs from the projected
			// vid. Example: with v1 projected, a new v2 is projected, while v1 again does nothing.
			if (!ModeManager.isDlna(mPlayerContext)) {
				dlnaOperater.syncPanelWithProjection();
			} else {
				Client device = null;
				if ((DlnaApiBu.api().proj().stat() == DlnaPublic.DlnaProjStat.IDLE)) {
					device = dlnaOperater.getProjDevice();
				} else {
					final String nextVid = ((PlayerData) (((Map) event.data).get("video_url_info"))).getSdkVideoInfo().getVid();
					if (!StrUtil.isValidStr(nextVid) || nextVid.equals(DlnaApiBu.api().proj().req().mVid)) {
						device = null;
					} else {
						device = DlnaApiBu.api().proj().req().mDev;
					}
				}
				if (device != null) {
					dlnaOperater.projectToDevice(device);
				}
			}
        }
    }

	@Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
	public void onActivityDestroy(Event event) {
        releaseDlna();
    }

    private void releaseDlna() {
        // The device listener is unregistered only when an operator exists.
        if (dlnaOperater != null) {
            dlnaOperater.release();
            DlnaApiBu.api().devs().unregisterListenerIf(mDlnaDevTipsLisener);
        }
    }

	private void registerDlnaDevListener() {
        // Unregisters before registering; the only caller is the first real video start.
        DlnaApiBu.api().devs().unregisterListenerIf(mDlnaDevTipsLisener);
        DlnaApiBu.api().devs().registerListener(mDlnaDevTipsLisener);
	}

	private void notifyDlnaTipIfNeeded() {
		// The posted sticky value is true when the video's show kinds contain the kid string from
		// resources.
		if (ProjTipUtil.isNeedNotifyTips()) {
            String kid = mContext.getResources().getString(R.string.dlna_kid);
            boolean containKid = mPlayer.getVideoInfo() != null && mPlayer.getVideoInfo().getShowKinds() != null && mPlayer.getVideoInfo().getShowKinds().contains(kid);

            Event evt = new Event("kubus://dlna/notification/show_dlna_notify_tip");
            evt.data = containKid;

			mPlayerContext.getEventBus().postSticky(evt);
		}
	}

    private void postDanmakuAbility() {
        // Nothing is posted when the operator has no projection device.
        final Client device = dlnaOperater.getProjDevice();
        if (device != null) {
            int danmakuAbility = device.getExtInfo().DANMAKU;

            Event evt = new Event("kubus://dlna/notification/on_dlna_danmaku_ability");
            evt.data = danmakuAbility;

            mPlayerContext.getEventBus().postSticky(evt);
        }
    }

	@Override
	public void handleDrm(Client deviceInfo) {
		if (MultiScreenManager.isInited()) {
			// A manufacturer equal to the fixed string, ignoring case, gets the update dialog and
			// any other gets the install dialog; neither appears unless the manager is
			// initialized.
			if (deviceInfo.getManufacturer().equalsIgnoreCase("www.yunos.com_cibn")) {
				DrmDlg.showUpdateCibnDlg(mActivity);
			}else {
				DrmDlg.showInstallCibnDlg(mActivity);
			}
		}
	}

	@Override
	public void handleDrmNotSupport() {
		if (MultiScreenManager.isInited()) {
			DrmDlg.showNoCopyrightDlg(mActivity);
		}
	}
}
