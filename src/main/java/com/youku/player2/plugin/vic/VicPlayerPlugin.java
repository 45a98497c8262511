/*
 * Bridges the player's kubus event bus to the VIC SDK: player, ad, gesture, data-plan, payment and
 * activity notifications are turned into VIC external events, and while the SDK switch is on they
 * are posted to the SDK. The same object answers the SDK's queries for video info, device info,
 * screen mode and play state by registering itself as the adapter for each protocol. Ad, error,
 * position, screen-size and loading flags are shared between the bus subscribers and those adapter
 * methods. Each main subscriber first calls syncVicState, so a change of the SDK switch starts or
 * stops the SDK loading view before the event is handled. Screen-mode changes are only recorded
 * when the event arrives, and they are sent to the SDK on the next layout pass so the new width
 * and height are known.
 */
package com.youku.player2.plugin.vic;

import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.ut.device.UTDevice;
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
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.plugin.screenshot.ScreenShotModeUtils;
import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.model.VideoInfo2;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICDeviceInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICPlayerScreenModeProtocol;
import com.youku.vic.container.adapters.protocol.VICVideoPlayInfoProtocol;
import com.youku.vic.container.event.VICEvent;
import com.youku.vic.container.event.observer.VICObserver;
import com.youku.analytics.core.DeviceParams;
import com.draralor.utils.Logger2;
import com.draralor.utils.AppContextHolder;
import com.youku.service.network.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the four VIC adapter protocols so registerAdapters can hand this same instance to the
 * SDK for each of them, and implements VICObserver so container events come back through
 * receiveEvent.
 */
public class VicPlayerPlugin extends AbsPlugin implements BasePresenter, VICBaseVideoInfoProtocol,
    VICDeviceInfoProtocol, VICPlayerScreenModeProtocol, VICVideoPlayInfoProtocol, VICObserver {

    private static final String TAG = "VideoInterPlugin";
    private VicView vicView;
    /**
     * Static, so every new plugin overwrites it for all instances; the activity-destroy handler
     * measures elapsed time from the most recent construction.
     */
    private static long mStartTime;

    /**
     * Last known playback position: set on prepare, on each position-change tick and on seek
     * completion, and reset to 0 on replay; seek completion sends it as currentTime.
     */
    private long currentPosition = 0L;
    /**
     * Screen state read from ModeManager on prepare or taken from the screen-mode-changed event
     * data, and reported by currentScreenMode and the layout listener.
     */
    private int screenMode = 0;
    /**
     * Set by the screen-mode event and cleared by the next global layout, which is when the change
     * is actually posted to the SDK.
     */
    private boolean screenModeChanged = false;
    /**
     * Handed to the player in the constructor as its position-report frequency; this paces the
     * on_current_position_change events handled below.
     */
    private final int positionFrequency = 100;
    /**
     * True from the first pre-roll or mid-roll start until the matching end (or the real video
     * start), so PlayerAdStart is posted once per ad run; isPlayingAd also returns it.
     */
    private boolean mAdStart = false;
    /**
     * View width and height, captured on the first layout and again after each screen-mode change;
     * zero until the first layout.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    /**
     * Vid seen at the last prepare, used to tell a new video from a re-prepare of the same one.
     */
    private String currentVid = "";
    private boolean firstLayout = true;

    /**
     * Set by player errors, data-plan prompts and payment prompts, cleared by the real video
     * start; reported to the SDK through isPlayerError.
     */
    private boolean playerErrored = false;

    /**
     * Switch value from the latest syncVicState call; the layout listener reads it without
     * querying the SDK again.
     */
    private boolean vicEnabled;
    /**
     * Switch value seen last time, used to detect on/off edges; both syncVicState and
     * onPlayerPrepared update it.
     */
    private boolean lastVicState = false;

    /**
     * Whether the SDK loading view is wanted: set on prepare and replay, cleared on completion.
     */
    private boolean needLoading = false;
    /**
     * Tracks whether startLoading was called without a matching stopLoading, so loading is never
     * started twice in a row.
     */
    private boolean loadingShown = false;


    /**
     * Order matters: the SDK is reset and initialised before the view exists, the view is inflated
     * before its layout listener is attached, and bus registration comes last so no event is
     * handled before the view and listener are set up.
     */
    public VicPlayerPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mStartTime = System.currentTimeMillis();
        // Tears down any existing SDK state before init, so each construction starts the SDK from
        // the current activity.
        VICSdk.destroy();
        VICSdk.init(playerContext.getActivity());
        this.vicView = new VicView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId, R.layout.one_player2_view_vic,
            playerContext.getPluginManager().getViewPlaceholder(mName));
        this.vicView.bindPresenter(this);
        this.vicView.inflate();
        mAttachToParent = true;

        // Runs on every layout pass of the plugin view; only the two flags below make it do any
        // work.
        this.vicView.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout gives the initial size of the view; before it both dimensions
                // stay 0.
                if (firstLayout) {
                    firstLayout = false;
                    mScreenWidth = vicView.getView().getWidth();
                    mScreenHeight = vicView.getView().getHeight();
                }

                // A screen-mode event only sets the flag, and the post waits for this layout so
                // width and height already belong to the new mode. For example, on going full
                // screen the event sets the flag, the next layout reads the larger size and posts
                // it with the mode. With the switch off the size is still refreshed and the flag
                // cleared, but nothing is posted.
                if (screenModeChanged) {
                    screenModeChanged = false;
                    mScreenWidth = vicView.getView().getWidth();
                    mScreenHeight = vicView.getView().getHeight();
                    if (vicEnabled) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("screenMode", screenMode);
                        params.put("screenWidth", mScreenWidth);
                        params.put("screenHeight", mScreenHeight);
                        String log = "screen mode change when layout done, w is " + mScreenWidth +
                            ", h is " + mScreenHeight + ", mode is " + screenMode;
                        VICEvent event = new VICEvent("VIC.Event.External.PlayerScreenModeChange");
                        event.params = params;
                        VICSdk.postEvent(event);
                    }
                }
            }
        });
        // Registers both @Subscribe methods and onPlayerPrepared and onCurrentPositionUpdate; the
        // activity-destroy branch is what unregisters them.
        mPlayerContext.getEventBus().register(this);
        mPlayerContext.getPlayer().setPositionFrequency(positionFrequency);
    }

    /**
     * Receives container events that registerAdapters subscribed to; only ShowSmallH5 is handled
     * and all other types fall through.
     */
    @Override
    public void receiveEvent(VICEvent event) {
        if (null == event || event.eventType == null) return;
        switch (event.eventType) {
            case "VIC.Event.Container.ShowSmallH5":
                try {
                    // The url param is turned into a string and forwarded; if the params map is
                    // missing, the exception is caught and printed and nothing is shown.
                    String url = String.valueOf(event.params.get("url"));
                    showH5FullView(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Forwards the url from the SDK to the player bus as the "value" entry of a
     * request_small_h5_show event, so the player side opens the small H5 view.
     */
    public void showH5FullView(String url) {
        Event event1 = new Event("request_small_h5_show");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("value", url);
        event1.data = map;
        mPlayerContext.getEventBus().post(event1);
    }

    /**
     * POSTING mode runs the handler on the thread that posted the event, so these state updates
     * happen in step with the player notifications.
     */
    @Subscribe(eventType = {
        "kubus://player/notification/on_real_video_start", "kubus://player/notification/on_player_completion",
        "kubus://player/notification/on_player_error", "kubus://player/notification/on_player_replay",
        "kubus://player/notification/on_screen_mode_changed", "kubus://gesture/notification\uff0fon_gesture_ontouch",
        "kubus://player/notification/on_ad_play_start", "kubus://player/notification/on_ad_play_end",
        "kubus://player/notification/on_mid_ad_play_start", "kubus://player/notification/on_mid_ad_play_end",
        "kubus://player/notification/on_player_seek_complete", "kubus://player/notification/on_seek_start",
        "kubus://flow/request/china_unicom_pengding_start", "kubus://flow/notification/play_3g_tip_pending",
        "kubus://flow/request/china_mobile_pengding_start", "kubus://flow/request/show_3g_data_tip",
        "kubus://pay/request:/pay_page_show", "kubus://pay/request:/show_ticket_dialog",
        "kubus://activity/notification/on_activity_destroy"},
        priority = 1, threadMode = ThreadMode.POSTING)

    public void onPostingThreadSubscriber(Event event) {
        if (null == event) return;
        // Syncing first means a switch change is handled before the event and every branch below
        // sees the current switch value.
        boolean vicEnable = syncVicState();
        try {
            switch (event.type) {
                // A real video start also ends any ad run still open (for example, when no ad-end
                // event qualified), so AdEnd is posted before RealVideoStart and the SDK sees them
                // in that order.
                case "kubus://player/notification/on_real_video_start":
                    if (mAdStart) {
                        if (vicEnable) VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerAdEnd"));
                        mAdStart = false;
                    }
                    playerErrored = false;
                    if (vicEnable) {
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerRealVideoStart"));
                    }
                    break;
                // Clearing needLoading after hiding keeps a later switch-on from showing loading
                // again until the next prepare or replay.
                case "kubus://player/notification/on_player_completion":
                    hideLoading();
                    needLoading = false;
                    if (vicEnable) VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerCompletion"));
                    break;
                case "kubus://player/notification/on_player_error":
                    // The error flag is set even with the switch off, so isPlayerError stays
                    // accurate; what and extra are read as Integers from the data map, and a
                    // missing key leaves a null value in params.
                    playerErrored = true;
                    if (vicEnable) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        if (event.data != null) {
                            Integer what = (Integer) ((Map) event.data).get("what");
                            Integer extra = (Integer) ((Map) event.data).get("extra");
                            params.put("what", what);
                            params.put("extra", extra);
                        }
                        params.put("type", "playerError");
                        VICEvent vicEvent = new VICEvent("VIC.Event.External.PlayerError");
                        vicEvent.params = params;
                        VICSdk.postEvent(vicEvent);
                    }
                    break;
                // Replay restarts from position 0 and asks for loading again; prepareLoading may
                // initialise the SDK and shows loading only if it is not already shown.
                case "kubus://player/notification/on_player_replay":
                    String log = "start loading when replay\uff0cw is " + mScreenWidth + ", h is " + mScreenHeight;
                    currentPosition = 0;
                    needLoading = true;
                    prepareLoading();
                    if (vicEnable) VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerReplay"));
                    break;
                case "kubus://player/notification/on_screen_mode_changed":
                    // Only stored here; the layout listener posts the change once the view has its
                    // new size.
                    screenMode = (Integer) event.data;
                    screenModeChanged = true;
                    break;
                case "kubus://gesture/notification\uff0fon_gesture_ontouch":
                    MotionEvent e = (MotionEvent) event.data;
                    handleTouch(e, vicEnable);
                    break;
                // Pre-roll and mid-roll starts are merged: only the first start of a run posts
                // PlayerAdStart.
                case "kubus://player/notification/on_ad_play_start":
                case "kubus://player/notification/on_mid_ad_play_start":
                    if (!mAdStart) {
                        if (vicEnable)
                            VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerAdStart"));
                        mAdStart = true;
                    }
                    break;
                // The ad run is closed only when the bus video info exists and reports isAdvEmpty;
                // otherwise mAdStart stays set and the real video start posts the AdEnd later.
                case "kubus://player/notification/on_ad_play_end":
                    if (PlayerSupport.getVideoInfoFromBus(getPlayerContext()) != null && PlayerSupport.getVideoInfoFromBus(getPlayerContext()).isAdvEmpty()) {
                        if (vicEnable)
                            VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerAdEnd"));
                        mAdStart = false;
                    }
                    break;
                // Asks the ad plugin synchronously whether a mid-roll is still on screen; while it
                // is, the run stays open.
                case "kubus://player/notification/on_mid_ad_play_end":
                    if (!isMidAdShowing()) {
                        if (vicEnable)
                            VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerAdEnd"));
                        mAdStart = false;
                    }
                    break;
                // Seek events are not forwarded while screenshot mode is on, and then the cached
                // position is not updated either.
                case "kubus://player/notification/on_seek_start":
                    if (!ScreenShotModeUtils.isScreenShotModeOn(mPlayerContext)) {
                        if (vicEnable) VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerSeekStart"));
                    }
                    break;
                case "kubus://player/notification/on_player_seek_complete":
                    if (!ScreenShotModeUtils.isScreenShotModeOn(mPlayerContext)) {
                        // Position is read from the player here rather than waiting for the next
                        // tick, so the SeekEnd event carries the position after the seek.
                        currentPosition = mPlayerContext.getPlayer().getCurrentPosition();
                        if (vicEnable) {
                            VICEvent vicEvent = new VICEvent("VIC.Event.External.PlayerSeekEnd");
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("currentTime", currentPosition);
                            vicEvent.params = params;
                            VICSdk.postEvent(vicEvent);
                        }
                    }
                    break;
                // Data-plan prompts interrupt playback, so they set the error flag and are posted
                // as PlayerError with type playerInterrupt instead of playerError.
                case "kubus://flow/request/china_unicom_pengding_start":
                case "kubus://flow/request/show_3g_data_tip":
                case "kubus://flow/request/china_mobile_pengding_start":
                case "kubus://flow/notification/play_3g_tip_pending":
                    playerErrored = true;
                    if (vicEnable) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("type", "playerInterrupt");
                        VICEvent vicEvent = new VICEvent("VIC.Event.External.PlayerError");
                        vicEvent.params = params;
                        VICSdk.postEvent(vicEvent);
                    }
                    break;
                // Payment and ticket prompts are reported as interruptions in the same way as the
                // data-plan prompts.
                case "kubus://pay/request:/show_ticket_dialog":
                case "kubus://pay/request:/pay_page_show":
                    playerErrored = true;
                    if (vicEnable) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("type", "playerInterrupt");
                        VICEvent vicEvent = new VICEvent("VIC.Event.External.PlayerError");
                        vicEvent.params = params;
                        VICSdk.postEvent(vicEvent);
                    }
                    break;
                case "kubus://activity/notification/on_activity_destroy":
                    // Destroy events within 500 ms of the latest construction are ignored. For
                    // example, construction at t and destroy at t+300 does nothing, while a
                    // destroy at t+800 posts ActivityOnDestroy (only if enabled), destroys the SDK
                    // and unregisters from the bus.
                    long dis = System.currentTimeMillis() - mStartTime;
                    log = "YoukuVICSDK----destroy activity msg  dis time:" + dis;
                    if (dis >= 500) {
                        if (vicEnable) VICSdk.postEvent(new VICEvent("VIC.Event.External.ActivityOnDestroy"));
                        VICSdk.destroy();
                        if (mPlayerContext != null)
                            mPlayerContext.getEventBus().unregister(this);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain forwarding subscriber: apart from syncVicState it changes no plugin state, and with
     * the switch off it posts nothing.
     */
    @Subscribe(eventType = {
        "kubus://player/notification/on_player_pause", "kubus://player/notification/on_player_start",
        "kubus://player/notification/on_player_release", "kubus://player/notification/on_loading_start",
        "kubus://player/notification/on_loading_end", "kubus://player/notification/on_screenshot_mode_change",
        "kubus://player/notification/on_player_buffer_view_show", "kubus://player/notification/on_player_buffer_view_hide",
        "kubus://player/notification/on_player_destroy", "kubus://activity/notification/on_activity_create",
        "kubus://activity/notification/on_activity_start", "kubus://activity/notification/on_activity_resume",
        "kubus://activity/notification/on_activity_pause", "kubus://activity/notification/on_activity_stop"},
        priority = 1, threadMode = ThreadMode.POSTING)

    public void onPostSDKEventSubscriber(Event event) {
        if (null == event) return;
        try {
            if (syncVicState()) {
                switch (event.type) {
                    case "kubus://player/notification/on_player_pause":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerPause"));
                        break;
                    case "kubus://player/notification/on_player_start":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerResume"));
                        break;
                    case "kubus://player/notification/on_player_release":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerRelease"));
                        break;
                    case "kubus://player/notification/on_loading_start":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerLoadingStart"));
                        break;
                    case "kubus://player/notification/on_loading_end":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerLoadingEnd"));
                        break;
                    case "kubus://player/notification/on_screenshot_mode_change":
                        Map<String, Object> params = new HashMap<String, Object>();
                        if (event.data != null) {
                            // The screenshot flag is passed only when data is present; otherwise
                            // the event goes out with empty params.
                            params.put("screenshot", (Boolean) event.data);
                        }
                        VICEvent vicEvent = new VICEvent("VIC.Event.External.PlayerScreenshotModeChange");
                        vicEvent.params = params;
                        VICSdk.postEvent(vicEvent);
                        break;
                    case "kubus://player/notification/on_player_buffer_view_show":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerLoadingViewShow"));
                        break;
                    case "kubus://player/notification/on_player_buffer_view_hide":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerLoadingViewHide"));
                        break;
                    case "kubus://player/notification/on_player_destroy":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerDestroy"));
                        break;
                    case "kubus://activity/notification/on_activity_create":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.ActivityOnCreate"));
                        break;
                    case "kubus://activity/notification/on_activity_start":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.ActivityOnStart"));
                        break;
                    case "kubus://activity/notification/on_activity_resume":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.ActivityOnResume"));
                        break;
                    case "kubus://activity/notification/on_activity_pause":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.ActivityOnPause"));
                        break;
                    case "kubus://activity/notification/on_activity_stop":
                        VICSdk.postEvent(new VICEvent("VIC.Event.External.ActivityOnStop"));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does its own switch edge detection instead of calling syncVicState, using the same
     * lastVicState, because a new video may also need its loading reset.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_player_prepared"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onPlayerPrepared(Event event) {
        screenMode = ModeManager.getCurrentScreenState(mPlayerContext);
        // Each prepare asks for loading again, so shouldShowLoading below is true unless loading
        // is already shown.
        needLoading = true;
        currentPosition = mPlayerContext.getPlayer().getCurrentPosition();
        String log = "player prepared\uff0cmode is " + screenMode + ", time is " + currentPosition;
        String vid = mPlayerContext.getPlayer().getVideoInfo() != null ? mPlayerContext.getPlayer().getVideoInfo().getVid() : "";
        // True only when the new vid is non-empty and differs from currentVid. For example, ""
        // then "A" gives true, "A" then "B" gives true, and "A" then "" gives false, so an empty
        // vid never replaces the stored one.
        boolean vidNotEquals = (TextUtils.isEmpty(currentVid) && !TextUtils.isEmpty(vid)) || (!TextUtils.isEmpty(vid) && !currentVid.equals(vid));
        if (vidNotEquals) {
            log = "different vid\uff0cw is " + mScreenWidth + ", h is " + mScreenHeight;
            currentVid = vid;
        }
        boolean currentVicState = VICSdk.isSdkSwitchOn();
        // On-to-off edge: the loading view is removed. Off-to-on and steady-on both make sure the
        // SDK is initialised and adapters registered, then show loading.
        if (lastVicState && !currentVicState) {
            hideLoading();
        } else if (!lastVicState && currentVicState) {
            if (!isVicReady()) tryRegisterAdapters();
            if (vidNotEquals) {
                // For a new video, any loading left from the previous one is stopped first, so the
                // show below starts it afresh.
                if (loadingShown) hideLoading();
                if (shouldShowLoading()) showLoading();
            } else {
                if (shouldShowLoading()) showLoading();
            }
        } else if (currentVicState) {
            if (!isVicReady()) tryRegisterAdapters();
            if (vidNotEquals) {
                if (loadingShown) hideLoading();
                if (shouldShowLoading()) showLoading();
            } else {
                if (shouldShowLoading()) showLoading();
            }
        }
        // Storing the switch here keeps the next syncVicState from seeing the same edge again.
        lastVicState = currentVicState;
        if (currentVicState) VICSdk.postEvent(new VICEvent("VIC.Event.External.PlayerPrepared"));
    }

    /**
     * Called at the rate set by positionFrequency; besides caching the position it re-syncs the
     * switch, so a switch change during playback is noticed within one tick.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_current_position_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Integer> map = (Map<String, Integer>) event.data;
        if (map != null) {
            currentPosition = map.get("currentPosition");
        }
        syncVicState();
    }

    /**
     * Reads the live player position instead of the cached currentPosition, so the SDK gets the
     * position as of the moment it asks.
     */
    @Override
    public long getVideoPlayedTime() {
        return mPlayerContext.getPlayer().getCurrentPosition();
    }

    @Override
    public boolean isPlayingAd() {
        return mAdStart;
    }

    @Override
    public boolean isPlayerError() {
        return playerErrored;
    }

    /**
     * Builds a fresh VideoInfo2 on each call; with no player video info, title, showId and vid are
     * all empty strings.
     */
    @Override
    public VideoInfo2 getBaseVideoInfo() {
        VideoInfo2 videoInfo = new VideoInfo2();
        videoInfo.name = mPlayerContext.getPlayer().getVideoInfo() != null ? mPlayerContext.getPlayer().getVideoInfo().getTitle() : "";
        videoInfo.showId = mPlayerContext.getPlayer().getVideoInfo() != null ? mPlayerContext.getPlayer().getVideoInfo().getShowId() : "";
        videoInfo.vid = mPlayerContext.getPlayer().getVideoInfo() != null ? mPlayerContext.getPlayer().getVideoInfo().getVid() : "";
        String log = "get video info : " + videoInfo.name + ", " + videoInfo.showId + ", " + videoInfo.vid;
        return videoInfo;
    }

    /**
     * versionCode falls back to 0 and utdid to "" if their lookups throw; the osVersion key
     * carries that package versionCode, and the device type follows VICSdk.isPad.
     */
    @Override
    public Map<String, Object> deviceInfo() {
        int versionCode = 0;
        try {
            versionCode = AppContextHolder.mContext.getPackageManager().getPackageInfo(AppContextHolder.mContext.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (Throwable e) {
            Logger2.e(TAG, e.toString());
        }
        String uuid = "";
        try {
            uuid = AppUtils.URLEncoder(UTDevice.getUtdid(AppContextHolder.mContext));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.e(TAG, e.toString());
        }
        String device = VICSdk.isPad ? "android_pad" : "android_phone";

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", device);
        map.put("appPackageKey", "");
        map.put("appPackageId", "");
        map.put("brand", DeviceParams.brand);
        map.put("btype", DeviceParams.btype);
        map.put("network", 2);
        map.put("utdid", uuid);
        map.put("resolution", "");
        map.put("osVersion", versionCode);
        map.put("guid", DeviceParams.guid);
        map.put("idfa", "");
        map.put("operator", DeviceParams.operator);
        map.put("os", DeviceParams.os);
        map.put("osVer", DeviceParams.os_ver);
        map.put("ouid", "");
        map.put("pid", DeviceParams.pid);
        map.put("scale", "");
        map.put("ver", DeviceParams.appver);
        map.put("imei", DeviceParams.imei);
        return map;
    }

    /**
     * Values come from the latest layout pass and screen-mode event, so before the first layout
     * the width and height are 0.
     */
    @Override
    public Map<String, Object> currentScreenMode() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("screenMode", screenMode);
        params.put("screenWidth", mScreenWidth);
        params.put("screenHeight", mScreenHeight);
        String log = "currentScreenMode w is " + mScreenWidth + ", h is " + mScreenHeight + ", mode is " + screenMode;
        return params;
    }

    /**
     * Only ACTION_UP is forwarded, as a single tap at the event's x/y; down, move and other
     * actions are ignored.
     */
    private void handleTouch(MotionEvent e, boolean vicEnable) {
        if (null != e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (vicEnable) {
                        PointF position = new PointF(e.getX(), e.getY());
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("position", position);
                        VICEvent event = new VICEvent("VIC.Event.External.GestureSingleTap");
                        event.params = params;
                        VICSdk.postEvent(event);
                        String log = "touch up x is " + position.x + ", y is " + position.y;
                    }
                    break;
            }
        }
    }

    /**
     * Synchronous bus request: a non-200 code or any exception counts as not showing, and the
     * finally block releases the request event on every path.
     */
    public boolean isMidAdShowing() {
        Event event = new Event("kubus://advertisement/request/is_mid_ad_showing");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code != 200) {
                return false;
            }
            return (Boolean) response.body;
        } catch (Exception e) {
            Logger2.e(TAG, "exception message : " + e.getMessage());
            return false;
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
    }

    /**
     * checkSwitchAndInit reports whether the SDK ended up initialised, and adapters are registered
     * only in that case; failures are printed and leave the SDK unregistered, so a later call
     * retries.
     */
    private void tryRegisterAdapters() {
        try {
            boolean initialized = VICSdk.checkSwitchAndInit();
            if (initialized) {
                registerAdapters();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this instance as all four adapters and subscribes it to the ShowSmallH5 container
     * event handled by receiveEvent.
     */
    private void registerAdapters() {
        VICSdk.registerAdapter(VICBaseVideoInfoProtocol.class, this);
        VICSdk.registerAdapter(VICVideoPlayInfoProtocol.class, this);
        VICSdk.registerAdapter(VICDeviceInfoProtocol.class, this);
        VICSdk.registerAdapter(VICPlayerScreenModeProtocol.class, this);
        VICSdk.registerEvent("VIC.Event.Container.ShowSmallH5", this);
    }

    private boolean isVicReady() {
        return VICSdk.isInitialized();
    }

    /**
     * Loading is started only when wanted and not already on, so repeated prepare and switch edges
     * never stack startLoading calls.
     */
    private boolean shouldShowLoading() {
        return needLoading && !loadingShown;
    }

    private void showLoading() {
        VICSdk.startLoading();
        loadingShown = true;
    }

    /**
     * Used on switch-on and replay: the SDK is initialised first if needed, so startLoading runs
     * on an initialised SDK.
     */
    private void prepareLoading() {
        if (!isVicReady()) tryRegisterAdapters();
        if (shouldShowLoading()) showLoading();
    }

    private void hideLoading() {
        VICSdk.stopLoading();
        loadingShown = false;
    }

    /**
     * Edge detection on the SDK switch: false then true calls prepareLoading, true then false
     * calls hideLoading, and an unchanged value does nothing. The new value is stored for the next
     * call and returned, so callers can gate their posts on it.
     */
    private boolean syncVicState() {
        vicEnabled = VICSdk.isSdkSwitchOn();
        if (lastVicState && !vicEnabled) {
            hideLoading();
        } else if (!lastVicState && vicEnabled) {
            prepareLoading();
        }
        lastVicState = vicEnabled;
        return vicEnabled;
    }
}
