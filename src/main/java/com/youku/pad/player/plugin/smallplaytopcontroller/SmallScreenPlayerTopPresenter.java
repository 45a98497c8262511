/*
 * Drives the top control bar of the small-screen player. It owns a SmallScreenPlayerTopView, feeds
 * it the title, clock, battery and button states, and turns the view's clicks into event-bus
 * requests and analytics events. Player changes arrive in two ways: through overridden plugin
 * callbacks (video start, screen lock, screen mode, DLNA and VR changes) and through @Subscribe
 * handlers, which start receiving once the constructor registers this object on the player
 * context's event bus. Most button refreshes read sticky bus events (audio lock, danmaku button
 * state, control visibility, DLNA danmaku ability) instead of fields, so each refresh shows
 * whatever was last posted. A danmaku toggle makes a round trip: open or close posts a sticky
 * button-state event, and this class's own subscriber re-reads that event to redraw the button.
 */
package com.youku.pad.player.plugin.smallplaytopcontroller;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.common.TipsHelper;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.detail.api.IUserOperationListener;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.pad.player.PlayerStateManager;
import com.youku.pad.widget.ToastUtils;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.PlayerConstants;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.fullscreentop.FullScreenPlayerTopContract;
import com.youku.player2.plugin.smallplaytop.SmallPlayerTopPlugin;
import com.youku.playerservice.Player;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.network.AppUtils;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小屏的顶部操作栏类，实现FullScreenPlayerTopContract.Presenter接口，以及业务逻辑处理
 */
public class SmallScreenPlayerTopPresenter extends SmallPlayerTopPlugin implements OnInflateListener, FullScreenPlayerTopContract.Presenter<SmallScreenPlayerTopView> {

    /**
     * View this presenter drives; every UI change in this class goes through it.
     */
    private SmallScreenPlayerTopView playerTopView;
    private Player mPlayer;
    private Activity mActivity;
    /**
     * Last battery status and level from onBatteryChanged, kept so updateView can redraw the icon
     * whenever the bar is shown again; both stay 0 until the first battery callback.
     */
    private int mBatteryStatus;
    private int batteryLevel;

    public SmallScreenPlayerTopPresenter(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // Builds the view on this plugin's layer, then makes this object both its presenter and
        // its inflate listener, so onInflate runs once the view's widgets exist. The bus
        // registration after that is what activates every @Subscribe method below.
        playerTopView = new SmallScreenPlayerTopView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
        playerTopView.setPresenter(this);
        playerTopView.setOnInflateListener(this);
        mPlayer = mPlayerContext.getPlayer();
        mActivity = mPlayerContext.getActivity();
        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    // 控制条打开或关闭的提示
    @Override
    public void onControlVisibilityChanged(boolean show) {
        // Nothing changes while the screen is locked. In multi-window mode the bar is always
        // hidden; the SDK check comes first so isInMultiWindowMode, which needs API 24, is never
        // called on older devices. Otherwise the bar follows the controls only in the default play
        // state, and in any other play state the call does nothing.
        if (!ModeManager.isLockScreen(mPlayerContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPlayerContext().getActivity().isInMultiWindowMode()) {
                playerTopView.hide();
            } else if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
                if (show) {
                    show();
                } else {
                    playerTopView.hide();
                }
            }
        }
    }

    /**
     * Redraws the clock and the battery icon from the stored battery fields, so a bar that was
     * hidden comes back with current values.
     */
    private void updateView() {
        if (getPlayerContext() != null) {
            playerTopView.updateTimeValue(getCurrentTime(getPlayerContext().getContext()));
            playerTopView.updateBatteryValue(getBatteryIcon(mBatteryStatus, batteryLevel));
        }
    }

    // 正式开始播放回调
    @Override
    public void onRealVideoStart() {
        // Runs on each real start, so the title, the VR button and the button set by
        // updateDolbyBtn follow the new video. In the secondary play state it also asks the bus to
        // show the controls.
        playerTopView.setTitle(mPlayer.getVideoInfo().getTitle());
        updateVrBtn();
        updateDolbyBtn();
        if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
            mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
        }
    }

    // 屏幕锁定或解锁的提示
    @Override
    public void onScreenLockChanged(boolean lock) {
        // Lock changes are ignored in the secondary play state. Unlocking goes through show()
        // rather than the view directly, so the clock and battery are refreshed as well.
        if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
            return;
        }
        if (lock) {
            playerTopView.hide();
        } else {
            show();
        }
    }

    private void show() {
        playerTopView.show();
        updateView();
    }

    public void refreshDanmuButton() {
        // Checks run in order and the first match wins. Audio lock hides the button. DLNA playback
        // with danmaku ability also hides it. Otherwise the visibility (an int such as
        // View.VISIBLE, which is 0) and the selected flag come from the sticky state event. With
        // no sticky event, or one with no data, the button is left as it is.
        if (isAudioLocked()) {
            playerTopView.setDanmuVisibility(View.GONE);
            return;
        }
        if (ModeManager.isDlna(mPlayerContext) && isDlnaDanmakuEnabled()) {
            playerTopView.setDanmuVisibility(View.GONE);
            return;
        }
        Event danmakuBtnEvent = getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/danmaku_btn_state_update");
        if (danmakuBtnEvent != null) {
            HashMap params = (HashMap) danmakuBtnEvent.data;
            if (params != null) {
                int viewVisibility = (int) params.get("view_visibility");
                boolean viewSelected = (boolean) params.get("view_enable");
                playerTopView.setDanmuVisibility(viewVisibility);
                updateDanmuSelected(viewSelected);
            }
        }
    }

    @Override
    public void onBackClick() {
        // Only calls the inherited unregisterStateReceiver; nothing is posted and no navigation
        // happens here.
        unregisterStateReceiver();
    }

    @Override
    public void clickUserAction() {

    }

    /**
     * 隐藏控制栏
     */
    @Override
    public void setControlBarHide() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    /**
     * vr按钮相关的点击触发Vr切换VR播放模式
     */
    @Override
    public void doClickVrBtn() {
        // The VR switch request is posted before the hide request, so the controls close after the
        // mode change has been asked for.
        getPlayerContext().getEventBus().post(new Event("kubus://vr/request／request_switch_vr_on"));
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    @Override
    public void onScreenModeChanged(int mode) {
        // Acts only while the sticky control-visibility event says the controls are shown. Mode 0
        // hides the bar with hide(false) and clears the tips handled by hideWorldCupTipsIfNeeded.
        // Any other mode shows the bar and refreshes every button group, because those groups may
        // have changed while the bar was hidden.
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (event != null && (boolean) event.data) {
            if (mode == 0) {
                playerTopView.hide(false);
                hideWorldCupTipsIfNeeded();
            } else {
                playerTopView.show(false);
                updateVrBtn();
                updateDlnaBtn();
                refreshDanmuButton();
                updateBuyIconState();
                updateMoreVisibility();
            }
        }
    }

    private void hideWorldCupTipsIfNeeded() {
        // Reads the video info from the bus, not from mPlayer, and uses the result directly.
        if (PlayerSupport.getVideoInfoFromBus(getPlayerContext()).isWorldCup()) {
            playerTopView.hideWorldCupTips();
        }
    }

    /**
     * 更新更多按钮的显示情况
     */
    private void updateMoreVisibility() {
        // Hidden when playing over DLNA, in the default play state, or when no player_more plugin
        // is loaded. For example, a local video in the secondary play state with the plugin loaded
        // shows the button.
        if (isDlna() || PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()
                || !getPlayerContext().getPluginManager().hasPlugin("player_more")) {
            playerTopView.setMoreVisibility(false);
        } else {
            playerTopView.setMoreVisibility(true);
        }
    }

    public void onClickMore() {
        // Closes the controls before asking for the more panel, then sends two analytics events.
        // The vid falls back to "" without video info. The exposure type is "show" only when
        // getGroup_type returns "showlist" (series UI type 1 or 2), and "video" otherwise.
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        mPlayerContext.getEventBus().post(new Event("request_more_show"));
        disposeMoreBtn(mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
        followExposure("a2h08.8165824.fullplayer.clickthreefav", getGroup_type().equals("showlist") ? "show" : "video");
    }

    private void disposeMoreBtn(String vid) {
        // Sends a control event with a fixed spm and the given vid; the message string is built
        // but not used by the call.
        String message = "disposeMoreBtn ------> vid :" + vid;
        HashMap<String, String> params = new HashMap<>();
        params.put("spm", "a2h08.8165823.fullplayer.newclickthree");
        params.put("vid", vid);
        AnalyticsApi.sendControlEvent("page_playpage", "fullscreenmoreclick", params);
    }

    /**
     * 曝光埋点
     */
    private void followExposure(String spm, String type) {
        // Sends nothing when there is no video info. The vid and show id come from the current
        // video, and type is passed through as video_type.
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("spm", spm);
            params.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            params.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            params.put("video_type", type);
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "show_content", "", "", params);
        }
    }

    /**
     * 剧集分组的类型
     */
    public String getGroup_type() {
        // Maps the series UI type to a label. For example, 5 gives "clip" and 7 gives "scg". Type
        // 0 (no service) and any unlisted value give "", which onClickMore then counts as "video".
        String typeName = "";
        int videoUiType = getSeriesUiType();
        switch (videoUiType) {
            case 2:
            case 1:
                typeName = "showlist";
                break;
            case 5:
                typeName = "clip";
                break;
            case 3:
                typeName = "playlist";
                break;
            case 4:
                typeName = "recommend";
                break;
            case 7:
                typeName = "scg";
                break;
            case 6:
                typeName = "free";
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * 剧集展示类型，无服务时为0
     */
    public int getSeriesUiType() {
        // Asks the user_operation_manager service to build the series and uses its return value as
        // the UI type. When the service is missing, the result stays 0.
        int uiType = 0;
        IPlayerService operationService = getPlayerContext().getServices("user_operation_manager");
        if (operationService != null) {
            uiType = ((IUserOperationListener) operationService).createSeries();
        }
        return uiType;
    }

    /**
     * tv按钮触发dlna播放
     */
    public void onClickTpIcon() {
        // Always asks the bus for the fullscreen DLNA view. The controls are hidden only when not
        // already in DLNA mode, and the click is tracked last, which trackClick skips when there
        // is no video info.
        mPlayerContext.getEventBus().post(new Event("kubus://dlna/notification/request_dlna_show_fullscreen"));
        if (!ModeManager.isDlna(mPlayerContext)) {
            setControlBarHide();
        }
        trackClick("a2h08.8165823.fullplayer.tp_icon_click", "tp_icon_click");
    }

    /**
     * 触发相应的点击动作
     */
    public void doClickBuy() {
        // The click works only when the player's current state is 6, 8 or 9; any other state shows
        // a bottom tip instead. Next, a missing connection shows a toast. Only after both checks
        // pass are the controls hidden, the buy panel requested and the click tracked.
        if (mPlayer.getCurrentState() != 6 && mPlayer.getCurrentState() != 9 && mPlayer.getCurrentState() != 8) {
            TipsHelper.showBottomTips(mContext, "先播放视频才能够截图哦");
        } else {
            if (!AppUtils.hasInternet()) {
                //No internet connection
                ToastUtils.showToast("无网络，请稍后重试。");
            } else {
                mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
                mPlayerContext.getEventBus().post(new Event("request_buy_show"));
                String message = "click 边看边买   11111 mPlayerContext: " + mPlayerContext;
                watchBuyClick();
            }
        }
    }

    /**
     * 埋点
     */
    private void watchBuyClick() {
        String vid = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
        // The uid comes from the IYoukuDataSource service and the vid falls back to "". Both go
        // into a control event with a fixed spm.
        String uid = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("spm", "a2h08.8165823.fullplayer.watchbuy_click");
        params.put("vid", vid);
        params.put("uid", uid);
        String message = "arg1 = watchbuy_click, spm = a2h08.8165823.fullplayer.watchbuy_click, vid = " + vid + ", uid = " + uid;
        AnalyticsApi.sendControlEvent("page_playpage", "watchbuy_click", params);
    }

    // 时钟更新回调
    @Override
    public void onTimeTick() {
        // Only the clock is refreshed here; the battery icon changes in onBatteryChanged.
        if (getPlayerContext() != null) {
            playerTopView.updateTimeValue(getCurrentTime(getPlayerContext().getContext()));
        }
    }

    // 电池电量更新回调
    @Override
    public void onBatteryChanged(int status, int level, int scale) {
        // The superclass is called first. The values are then stored so later shows can redraw the
        // icon without waiting for the next battery broadcast.
        super.onBatteryChanged(status, level, scale);
        mBatteryStatus = status;
        batteryLevel = level;
        playerTopView.updateBatteryValue(getBatteryIcon(status, level));
    }

    /**
     * 弹幕按钮点击事件
     */
    public void doClickDanmuBtn() {
        String tag = PlayerConstants.TAG;
        // Works out the current state. With no danmaku manager only the global switch counts; with
        // one, the switch must be on and the button checked. It then toggles to the opposite.
        // Tracking uses land=false (the small-player spm) and whole seconds, for example a
        // position of 65432 gives 65.
        boolean danmakuAvaliable;
        DanmakuManager danmakuManager = getDanmakuManager();
        if (danmakuManager == null) {
            danmakuAvaliable = PlayerSupport.isDanmuSwitchOn();
        } else {
            danmakuAvaliable = PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked();
        }
        String message = "doClickDanmuBtn:" + danmakuAvaliable;
        if (danmakuAvaliable) {
            trackDanmakuSwitch(false, false, mPlayer.getCurrentPosition() / 1000);
            doClickDanmakuBtnClose();
        } else {
            trackDanmakuSwitch(false, true, mPlayer.getCurrentPosition() / 1000);
            doClickDanmakuBtnOpen();
        }
    }

    public void doClickDolbyBtn() {
        // When canClickDolby allows it, a selected button asks the bus to close; otherwise it
        // opens if the video has a non-empty stream type for it. If that type is empty, quality 99
        // becomes both the VIP target and the preferred quality with auto-switch off, and the VIP
        // pay jump is requested. The controls are hidden in every case, including when the click
        // is not allowed.
        if (canClickDolby()) {
            if (playerTopView.isDolbyBtnSelected()) {
                trackSwitchClick("a2h08.8165823.fullplayer.dobly_switch", "dobly_switch", false);
                mPlayerContext.getEventBus().post(new Event("kubus://player/request/close_dolby"));
            } else {
                trackSwitchClick("a2h08.8165823.fullplayer.dobly_switch", "dobly_switch", true);
                if (mPlayerContext.getPlayer().getVideoInfo() != null && !TextUtils.isEmpty(mPlayerContext.getPlayer().getVideoInfo().getDolbyStreamType())) {
                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/open_dolby"));
                } else {
                    //跳转VIP购买页面
                    GoPlayConfig.vipTargetQuality = 99;
                    GoPlayConfig.setAutoSwitchQuality(false);
                    GoPlayConfig.setPreferredQuality(99);
                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/request_jump_vip_pay"));
                }
            }
        }
        setControlBarHide();
    }

    private void updateDolbyBtn() {
        // State 2 when the current quality is 99 and state 1 for any other quality. Both need
        // video info, a stream for this button, HD3 support, no audio playback and no DLNA; if any
        // of these fails, the state is 0.
        if (mPlayerContext.getPlayer().getVideoInfo() != null
                && mPlayerContext.getPlayer().getVideoInfo().hasDolbyStream()
                && MediaPlayerProxy.isHD3Supported() && !isPlayingAudio() && !isDlna()) {
            playerTopView.setDolbyBtnState(
                    mPlayerContext.getPlayer().getVideoInfo().getCurrentQuality() == 99 ? 2 : 1);
        } else {
            playerTopView.setDolbyBtnState(0);
        }
    }

    public boolean isPlayingAudio() {
        // A synchronous bus request. It returns true only when the reply has code 200 and body
        // true; any other code, or an exception, gives false.
        Event playingAudioEvent = new Event("kubus://audio/request/is_playing_audio");

        try {
            Response response = mPlayerContext.getEventBus().request(playingAudioEvent,
                    null);
            if (response.code == 200) {
                return (boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean canClickDolby() {
        // Unlike isPlayingAudio, this defaults to allowing the click: a reply code other than 200,
        // or an exception, returns true. Only a 200 reply with body false blocks it. The request
        // event is released in finally on every path.
        Event event = new Event("kubus://player/request/can_dolby_click");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                return (boolean) response.body;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return true;
    }

    @Subscribe(eventType = "kubus://player/request/dolby_button_position", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestDolbyButtonPosition(Event event) {
        // Answers the bus request with the view's current button position so another component can
        // place itself against it.
        getPlayerContext().getEventBus().response(event, playerTopView.getDolbyBtnPosition());
    }

    @Subscribe(eventType = "kubus://danmaku/request/danmaku_open", priority = 1, threadMode = ThreadMode.POSTING)
    public void doClickDanmakuBtnOpen(Event event) {
        // A bus-driven open goes through only when danmaku is available for the bus's video info
        // and the video is not DLNA, panorama or top quality. The click path in doClickDanmuBtn
        // does not apply these checks.
        if (PlayerSupport.isDanmakuAvailable(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext()))
                && !ModeManager.isDlna(getPlayerContext()) && !mPlayer.getVideoInfo().isPanorama()
                && !PlayerSupport.isTopQuality(PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
            doClickDanmakuBtnOpen();
        }
    }

    @Subscribe(eventType = "kubus://danmaku/request/danmaku_close", priority = 1, threadMode = ThreadMode.POSTING)
    public void doClickDanmakuBtnClose(Event event) {
        // Same gate as the open request above; when any check fails, the close request is ignored.
        if (PlayerSupport.isDanmakuAvailable(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext()))
                && !ModeManager.isDlna(getPlayerContext()) && !mPlayer.getVideoInfo().isPanorama()
                && !PlayerSupport.isTopQuality(PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
            doClickDanmakuBtnClose();
        }
    }

    @Subscribe(eventType = "kubus://player/request/dolby_state", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDolbyStateChange(Event event) {
        if (event != null) {
            // event.data must hold an Integer state; it is passed to the view unchanged.
            playerTopView.setDolbyBtnState((int) event.data);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_change_quality", priority = 1, threadMode = ThreadMode.POSTING)
    public void onChangeQuality(Event event) {
        HashMap dataMap = (HashMap) event.data;
        // The event map holds from_quality and to_quality as ints. Leaving 99 sets state 1 and
        // entering 99 sets state 2. The second check runs last, so a change from 99 to 99 ends at
        // 2, and a change between two other qualities leaves the button alone.
        int fromQuality = (int) dataMap.get("from_quality");
        int toQuality = (int) dataMap.get("to_quality");
        if (fromQuality == 99) {
            playerTopView.setDolbyBtnState(1);
        }
        if (toQuality == 99) {
            playerTopView.setDolbyBtnState(2);
        }
    }

    @Subscribe(eventType = "kubus://series/notification/on_screen_status_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenStatusChange(Event event) {
        // Acts only while the controls are shown. An ad or a lock hides the bar with hide(false),
        // the default play state shows it with fresh clock and battery, and any other state hides
        // it with the plain hide().
        Event eve = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (eve != null && (boolean) eve.data) {
            if (PlayerStateManager.getInstance().isPlayingAd()) {
                playerTopView.hide(false);
            } else if (PlayerStateManager.getInstance().isLocked()) {
                playerTopView.hide(false);
            } else if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
                show();
            } else {
                playerTopView.hide();
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        // Hides the bar with hide(false) when video info cannot be loaded.
        playerTopView.hide(false);
    }

    public void doClickDanmakuBtnOpen() {
        String tag = PlayerConstants.TAG;
        DanmakuManager danmakuManager = getDanmakuManager();

        // Does nothing without a danmaku manager. Otherwise it notifies the track, stores switch
        // state 1 and starts danmaku for the activity. It then posts a sticky state with
        // visibility 0 (View.VISIBLE); its own updateDanmakuBtnState receives that and redraws the
        // button through refreshDanmuButton.
        if (danmakuManager != null) {
            Track track = (Track) mPlayerContext.getPlayerTrack().getTrack();
            track.onDanmakuStart();
            DetailUtils.setDanmakuSwitchState(1);
            getDanmakuManager().onActivityStart(mPlayerContext.getActivity());
            String tagAfterSwitch = PlayerConstants.TAG;
            postDanmakuBtnState(0, PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked());
        }
    }

    public void doClickDanmakuBtnClose() {
        String tag = PlayerConstants.TAG;
        DanmakuManager danmakuManager = getDanmakuManager();
        // Mirror of the open path: it ends the track, stores switch state 0 and stops danmaku for
        // the activity. The selected flag is recomputed after the stop, so the posted state
        // reflects the manager's new check state.
        if (danmakuManager != null) {
            Track track = (Track) mPlayerContext.getPlayerTrack().getTrack();
            track.onDanmakuEnd();
            DetailUtils.setDanmakuSwitchState(0);
            getDanmakuManager().onActivityStop(mPlayerContext.getActivity());
            String tagAfterSwitch = PlayerConstants.TAG;
            postDanmakuBtnState(0, PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked());
        }
    }

    /**
     * 更新弹幕按钮的显示状态
     *
     * @param viewSelected
     */
    private void updateDanmuSelected(boolean viewSelected) {
        // Updates the button and tells the danmaku word view, so both show the same selected
        // state.
        playerTopView.setDanmuSelected(viewSelected);
        postDanmakuWordViewUpdate(viewSelected);
    }

    public void postDanmakuBtnState(int visibility, boolean selectedFlag) {
        Event event = new Event("kubus://danmaku/notification/danmaku_btn_state_update");
        HashMap params = new HashMap();
        params.put("view_visibility", visibility); // 按钮显示隐藏
        params.put("view_enable", selectedFlag);
        event.data = params;
        // Posted sticky, so it replaces the previous state, and later refreshDanmuButton calls
        // read this last value.
        mPlayerContext.getEventBus().postSticky(event);
    }

    private void postDanmakuWordViewUpdate(boolean selectedFlag) {
        Event event = new Event("kubus://danmaku/notification/update_danmaku_word_view");
        event.data = selectedFlag;
        // A plain post, not sticky, so only current subscribers see this selected flag.
        mPlayerContext.getEventBus().post(event);
    }

    public DanmakuManager getDanmakuManager() {
        DanmakuManager danmakuManager = null;
        Event event = new Event("kubus://danmaku/notification/get_danmaku_manager");
        try {
            // Fetched fresh by bus request on each call, and several methods call this more than
            // once per action. It returns null on a reply code other than 200 or on an exception,
            // and the request event is released in finally.
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                danmakuManager = (DanmakuManager) response.body;
            }
        } catch (Exception ex) {
            Log.e("PlayerTop", "exception message : " + ex.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return danmakuManager;
    }

    /**
     * 投屏模式切换回调
     */
    @Override
    public void onDlnaModeChanged(boolean dlnaMode) {
        // Entering or leaving DLNA changes which buttons may show, so every group that checks
        // isDlna is refreshed.
        updateDlnaBtn();
        refreshDanmuButton();
        updateBuyIconState();
        updateVrBtn();
        updateMoreVisibility();
        updateDolbyBtn();
    }

    @Override
    public boolean isDlna() {
        return ModeManager.isDlna(mPlayerContext);
    }

    private boolean isAudioLocked() {
        // True only when the sticky audio-lock event exists and its data is true; with no event,
        // the bar acts as unlocked.
        Event audioLockEvent = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        return audioLockEvent != null && (Boolean) audioLockEvent.data;
    }

    @Subscribe(eventType = {"kubus://audio/request/response_lock_play_change",
            "kubus://player/notification/notify_control_top_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onAudioModeChange(Event event) {
        // Also subscribed to the control-top visibility change, so the same four button groups are
        // refreshed whenever the top bar is shown or hidden.
        updateBuyIconState();
        refreshDanmuButton();
        updateVrBtn();
        updateDlnaBtn();
    }

    @Subscribe(eventType = "kubus://danmaku/notification/danmaku_btn_state_update", priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void updateDanmakuBtnState(Event event) {
        // Receives the sticky state events, including those this class posts from
        // postDanmakuBtnState, and redraws the button from them.
        refreshDanmuButton();
    }

    @Override
    public void onVrStateChanged() {
        // The VR state changes which buttons apply, so the danmaku, VR and buy buttons and the
        // clock and battery are all refreshed.
        refreshDanmuButton();
        updateView();
        updateVrBtn();
        updateBuyIconState();
    }

    // 顶部控制栏加载完成后回调
    @Override
    public void onInflate() {
        // The view's widgets exist only after inflation, so every element is filled in here. The
        // title is read from mPlayer's video info.
        refreshDanmuButton();
        updateView();
        updateVrBtn();
        updateBuyIconState();
        playerTopView.setTitle(mPlayer.getVideoInfo().getTitle());
        updateMoreVisibility();
        updateDolbyBtn();
    }

    @Override
    public void updateVrBtn() {
        // Hidden during DLNA, audio lock, or when VR is not enabled. The selected state is set
        // only when the button is visible.
        if (isDlna() || isAudioLocked() || !isVrEnable()) {
            playerTopView.setVrBtnVisibility(false);
        } else {
            playerTopView.setVrBtnVisibility(true);
            playerTopView.setVrBtnSelected(isVrStateOn());
        }
    }

    public void updateDlnaBtn() {
        // Without the player_dlna plugin, or during audio lock, the button is both disabled and
        // hidden. With the plugin, isDlnaPluginEnable decides. If it is enabled, any pending
        // sticky notify-tip event is replayed. During DLNA the title is rewritten from mPlayer's
        // video info.
        if (isAudioLocked() || !getPlayerContext().getPluginManager().hasPlugin("player_dlna")) {
            playerTopView.setDlnaEnabled(false);
            playerTopView.setDlnaVisibility(false);
        } else {
            if (isDlnaPluginEnable()) {
                playerTopView.setDlnaVisibility(true);
                playerTopView.setDlnaEnabled(true);
                playerTopView.handleDlna(isDlna());
                Event event = getDlnaNotifyTipEvent();
                if (event != null) {
                    handleDlnaNotifyTip(((boolean) event.data));
                }
            } else {
                playerTopView.setDlnaEnabled(false);
                playerTopView.setDlnaVisibility(false);
            }

            if (isDlna()) {
                playerTopView.setTitle(mPlayer.getVideoInfo().getTitle());
            }
        }
    }

    @Override
    public void handleDlnaNotifyTip(boolean isEnable) {
        // Tips show only in the secondary play state. The event is cleared only when the view
        // reports the tip was shown, so a tip that could not show is kept for a later call.
        if (PlayerStateManager.playStateSecondary != PlayerStateManager.getInstance().getPlayState()) {
            return;
        }
        if (playerTopView.showDlnaNotify(mActivity, isEnable)) {
            clearDlnaNotifyTipEvent();
        }
    }

    /**
     * 更新边看边买的按钮状态和图片资源
     */
    public void updateBuyIconState() {
        // During audio lock or DLNA the button is just hidden and the icon is not touched.
        // Otherwise it shows only when the service's JSON has a PLAYER_SNAPSHOT_TAO object whose
        // type equals that same string, and, when video info exists, the video is not panorama and
        // not audio-locked. The icon comes from "img" even when the type does not match. A parse
        // error leaves canShow false and iconPath null.
        String iconPath = null;
        boolean canShow = false;
        if (isAudioLocked() || isDlna()) {
            playerTopView.setBugVisibility(false);
        } else {
            if (mPlayerContext != null) {
                IUserOperationListener operationListener = (IUserOperationListener) getPlayerContext().getServices("user_operation_manager");
                if (operationListener != null) {
                    String shotTaoJson = operationListener.getPlayerShotTaoAndPlayerPrize();
                    if (!TextUtils.isEmpty(shotTaoJson)) {
                        try {
                            JSONObject jsonObject = new JSONObject(shotTaoJson);
                            if (jsonObject != null) {
                                JSONObject jsonShotTao = jsonObject.optJSONObject("PLAYER_SNAPSHOT_TAO");
                                if (jsonShotTao != null) {
                                    String type = jsonShotTao.optString("type");
                                    if (TextUtils.equals("PLAYER_SNAPSHOT_TAO", type)) {
                                        canShow = !isDlna();
                                        // 音频锁定播放或全景视频时不显示
                                        if (mPlayer.getVideoInfo() != null) {
                                            Event audioLockEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
                                            canShow = canShow && (audioLockEvent == null || !(boolean) audioLockEvent.data) && !(mPlayer.getVideoInfo().isPanorama());
                                        }
                                    }
                                    iconPath = jsonShotTao.optString("img");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            playerTopView.updateBuyIcon(canShow, iconPath);
        }
    }

    @Override
    public void buyExposure(boolean show) {
        // Sends the exposure only when shown and video info exists; vid and show id come from the
        // current video.
        if (show && mPlayer.getVideoInfo() != null) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", "a2h08.8165823.fullplayer.watchbuy_click");
            params.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            params.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "showcontent", "", "", params);

        }

    }


    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press",
            priority = 300, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // Runs at priority 300. For a cached video off Wi-Fi it finishes the activity and, if this
        // plugin is active, releases the event; in every other case the event is not touched.
        if (mPlayer.getVideoInfo().isCached() && !Util.isWifi()) {
            mPlayerContext.getActivity().finish();
            if (isActive()) {
                mPlayerContext.getEventBus().release(event);
            }
        }
    }

    public void trackDanmakuSwitch(boolean land, boolean isOpen, int timeS) {
        String spm = "";
        String vid = "";
        String uid = "";
        // land picks the full-player or small-player spm. switchTo is "1" for open, istv is "1"
        // during DLNA, and prgs is the time in seconds. A missing vid or uid is sent as "".
        if (land) {
            spm = "a2h08.8165823.fullplayer.danmuswitch";
        } else {
            spm = "a2h08.8165823.smallplayer.danmuswitch";
        }
        if (mPlayer.getVideoInfo() != null) {
            vid = mPlayer.getVideoInfo().getVid();
        } else {
            vid = "";
        }
        if (UserHelper.getUserID() != null) {
            uid = UserHelper.getUserID();
        } else {
            uid = "";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("spm", spm);
        params.put("vid", vid);
        params.put("uid", uid);
        params.put("switchTo", isOpen ? "1" : "0");
        params.put("istv", isDlna() ? "1" : "0"); // 投屏1，本地0
        params.put("prgs", String.valueOf(timeS));
        String message = "arg1 = danmuswitch, spm = " + spm + ", vid = " + vid + ", uid = " + uid;
        AnalyticsApi.sendControlEvent("page_playpage", "danmuswitch", params);
    }

    public void trackExposure(String spm, String pageName) {
        // Sends nothing without video info; a null user id is sent as "".
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", spm);
            params.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            params.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            params.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, pageName, "", "", params);
        }
    }

    public void trackClick(String spm, String arg1) {
        // Same parameters as trackExposure, but sent as a control event named by arg1 instead of a
        // custom event.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", spm);
            params.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            params.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            params.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendControlEvent("page_playpage", arg1, params);
        }
    }

    public void trackExposureEvent(String spm, String arg1, boolean intoFullScreen) {
        // Sends the same parameters as trackExposure; intoFullScreen does not change the event.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", spm);
            params.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            params.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            params.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, arg1, "", "", params);
        }
    }

    public void trackSwitchClick(String spm, String arg1, boolean isOpen) {
        // Like trackClick, plus switch set to "on" or "off" from isOpen.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("spm", spm);
            params.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            params.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            params.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            params.put("switch", isOpen ? "on" : "off");
            AnalyticsApi.sendControlEvent("page_playpage", arg1, params);
        }
    }

    private boolean isDlnaDanmakuEnabled() {
        // Reads the sticky DLNA ability event and treats any positive int as enabled; with no
        // event the result is false.
        Event dlnaDanmakuEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://dlna/notification/on_dlna_danmaku_ability");
        int ability = 0;
        if (dlnaDanmakuEvent != null) {
            ability = (int) dlnaDanmakuEvent.data;
            return ability > 0;
        }
        return false;
    }
}
