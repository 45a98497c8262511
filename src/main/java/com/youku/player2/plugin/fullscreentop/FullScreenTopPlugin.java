/*
 * Runs the top bar of the full-screen player: it builds a FullScreenPlayerTopView, acts as that
 * view's presenter, and keeps the bar's buttons in step with the player's mode. Most state arrives
 * over the kubus event bus. Sticky events are read for the danmaku button state, the audio lock
 * and the DLNA danmaku ability. @Subscribe handlers react to requests and notifications, and
 * synchronous request calls fetch the DanmakuManager or ask whether the dolby button may act.
 * Lifecycle callbacks such as onInflate, onScreenModeChanged and onDlnaModeChanged each rerun a
 * set of update methods that work out visibility again from those sources. Click handlers post bus
 * requests and send AnalyticsApi events keyed by spm and vid.
 */
package com.youku.player2.plugin.fullscreentop;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.draralor.utils.Util;
import com.youku.analytics.AnalyticsApi;
import com.youku.tips.TipsHelper;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.detail.api.IUserOperationListener;
import com.youku.detail.util.DetailUtils;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player.PlayerConstants;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.track.Track;
import com.youku.player2.plugin.smallplaytop.SmallPlayerTopPlugin;
import com.youku.playerservice.Player;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.network.AppUtils;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenTopPlugin extends SmallPlayerTopPlugin implements OnInflateListener, FullScreenPlayerTopContract.Presenter<FullScreenPlayerTopView> {
    /**
     * Cached from the player context in the constructor. Many methods here dereference
     * getVideoInfo() on it, so those methods expect a video to be loaded.
     */
    private Player mPlayer;
    private Activity mActivity;

    /**
     * Last battery level passed to onBatteryChanged. It is 0 until the first callback, so
     * updateView draws the icon from 0 and 0 before then.
     */
    private int batteryLevel;
    /**
     * Last battery status from onBatteryChanged, read together with batteryLevel by
     * getBatteryIcon.
     */
    private int mBatteryStatus;

    /**
     * Created once in the constructor. Every UI change this plugin makes goes through this view.
     */
    private FullScreenPlayerTopView fullScreenView;

    public FullScreenTopPlugin(PlayerContext mPlayerContext, PluginConfig pluginConfig) {
        super(mPlayerContext, pluginConfig);

        // The view shares the player's layer manager and the inherited layer id. setPresenter
        // routes the view's clicks back to this class, and the inflate listener makes onInflate
        // run once the view's layout exists.
        fullScreenView = new FullScreenPlayerTopView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
        fullScreenView.setPresenter(this);
        fullScreenView.setOnInflateListener(this);

        mPlayer = mPlayerContext.getPlayer();
        mActivity = mPlayerContext.getActivity();

        // The @Subscribe methods below receive nothing until this registration.
        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    /**
     * The lock screen blocks all changes. On API 24 and above in multi-window mode the bar is
     * always hidden, even when the controls show. Otherwise it follows the controls only in full
     * screen or vertical full screen, and in any other mode this call does nothing.
     */
    @Override
    public void onControlVisibilityChanged(boolean isShowing) {
        if (!ModeManager.isLockScreen(mPlayerContext)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N &&
                    getPlayerContext().getActivity().isInMultiWindowMode()) {
                fullScreenView.hide();
                return;
            }

            if (ModeManager.isFullScreen(getPlayerContext()) || ModeManager.isVerticalFullScreen(getPlayerContext())) {
                if (isShowing) {
                    show();
                } else {
                    fullScreenView.hide();
                }
            }
        }
    }

    /**
     * Redraws the clock and the battery icon from the cached battery fields. It does not ask the
     * system for a fresh battery reading.
     */
    private void updateView() {
        if (getPlayerContext() != null) {
            fullScreenView.updateTimeValue(getCurrentTime(getPlayerContext().getContext()));
            fullScreenView.updateBatteryValue(getBatteryIcon(mBatteryStatus, batteryLevel));
        }
    }

    /**
     * Runs when playback really starts. It refreshes the title, VR and dolby buttons, and only in
     * horizontal full screen asks the bus to show the controls.
     */
    @Override
    public void onRealVideoStart() {
        fullScreenView.setTitle(mPlayer.getVideoInfo().getTitle());
        updateVrBtn();
        updateDolbyButton();
        if (ModeManager.isFullScreen(mPlayerContext)) {
            mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
        }
    }

    // 锁屏，显示/隐藏播放器
    @Override
    public void onScreenLockChanged(boolean locked) {
        // Only horizontal full screen is handled here, so a lock change in vertical full screen
        // leaves the bar as it is.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            if (locked) {
                fullScreenView.hide();
            } else {
                show();
            }
        }
    }

    /**
     * The view is shown first and its contents refreshed afterwards, so the clock, battery and
     * tips are current each time the bar appears.
     */
    private void show() {
        fullScreenView.show();
        updateView();
        updateWorldCupTips();
    }

    /**
     * Takes early returns until every condition holds: no audio lock, not DLNA with danmaku
     * ability, horizontal full screen, a world-cup video with tips enabled, and a sticky danmaku
     * button state. The tips then mirror that state: they show only when the state is VISIBLE and
     * enabled. For example, VISIBLE with enable false hides them.
     */
    public void updateWorldCupTips() {
        if (isAudioLocked()) {
            return;
        }
        if (ModeManager.isDlna(mPlayerContext) && isDlnaDanmakuEnabled()) {
            return;
        }
        if (!ModeManager.isFullScreen(mPlayerContext)) {
            return;
        }
        if (!PlayerSupport.getVideoInfoFromBus(getPlayerContext()).isWorldCup() || !DetailUtils.isWorldCupTipsEnabled()) {
            return;
        }
        Event event = getPlayerContext().getEventBus()
                .getStickyEvent("kubus://danmaku/notification/danmaku_btn_state_update");
        if (event == null) {
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) event.data;
        if (map == null) {
            return;
        }
        // The keys and value types must match what postDanmakuBtnState stores: an int visibility
        // and a boolean enable.
        int visibility = (int) map.get("view_visibility");
        boolean enable = (boolean) map.get("view_enable");
        if (visibility == View.VISIBLE && enable) {
            fullScreenView.showWorldCupTips();
        } else {
            fullScreenView.hideWorldCupTips();
        }
    }

    /**
     * The danmaku button is hidden under audio lock or when a DLNA device reports danmaku ability.
     * Otherwise it copies the last sticky button state. If no sticky state has been posted yet,
     * the button keeps its current visibility and selection.
     */
    public void updateDanmakuButton() {
        if (isAudioLocked()) {
            fullScreenView.setDanmuVisibility(View.GONE);
            return;
        }
        if (ModeManager.isDlna(mPlayerContext) && isDlnaDanmakuEnabled()) {
            fullScreenView.setDanmuVisibility(View.GONE);
            return;
        }
        // 默认状态
        Event buttonEvent =
                getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/danmaku_btn_state_update");
        if (buttonEvent != null) {
            HashMap<String, Object> map = (HashMap<String, Object>) buttonEvent.data;
            if (map != null) {
                // Visibility is a View constant, applied as is; doClickDanmakuBtnOpen and
                // doClickDanmakuBtnClose always post View.VISIBLE.
                int visibility = (int) map.get("view_visibility");
                boolean enable = (boolean) map.get("view_enable");
                fullScreenView.setDanmuVisibility(visibility);
                // Besides selecting the button, this also posts the danmaku word update so the
                // word view follows the same open state.
                setDanmuState(enable);
            }
        }
    }


    /**
     * Back handling is left to whoever listens for this notification on the bus.
     */
    @Override
    public void onBackClick() {
        getPlayerContext().getEventBus().post(new Event("kubus://player/notification/on_player_back_click"));

    }

    @Override
    public void clickUserAction() {
    }

    /**
     * Used after several click actions so the control layer closes once the action has been
     * requested.
     */
    @Override
    public void setControlBarHide() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    /**
     * The VR switch request is posted before the hide request, so the controls are dismissed after
     * VR is asked to turn on.
     */
    @Override
    public void doClickVrBtn() {
        getPlayerContext().getEventBus().post(new Event("kubus://vr/request／request_switch_vr_on"));
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    //横竖屏切换
    @Override
    public void onScreenModeChanged(int screenMode) {
        // Acts only when the sticky control-show state exists and is true; otherwise the bar is
        // left alone. Mode 0 hides the bar without animation and clears world-cup tips. Any other
        // mode shows it without animation and refreshes the VR, DLNA, danmaku, buy and more
        // buttons.
        Event notifyControlShowChange = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (notifyControlShowChange != null) {
            boolean isShow = (boolean) notifyControlShowChange.data;
            if (isShow) {
                if (screenMode == 0) {
                    fullScreenView.hide(false);
                    hideWorldCupTipsIfSupported();
                } else {
                    fullScreenView.show(false);
                    updateVrBtn();
                    updateDlnaButton();
                    updateDanmakuButton();
                    updateBuyIcon();
                    updateMoreButton();
                }
            }
        }
    }

    /**
     * The video info comes from the bus, so the tips are touched only for world-cup videos.
     */
    private void hideWorldCupTipsIfSupported() {
        if (PlayerSupport.getVideoInfoFromBus(getPlayerContext()).isWorldCup()) {
            fullScreenView.hideWorldCupTips();
        }
    }

    /**
     * The more button shows only outside DLNA, outside vertical full screen, and when a plugin
     * named player_more is registered.
     */
    private void updateMoreButton() {
        if ((!isDlna()) && !ModeManager.isVerticalFullScreen(getPlayerContext())
                && getPlayerContext().getPluginManager().hasPlugin("player_more")) {
            fullScreenView.setMoreVisibility(true);
        } else {
            fullScreenView.setMoreVisibility(false);
        }
    }

    /**
     * Hides the controls, requests the more panel, then sends two analytics events: a click
     * through disposeMoreBtn and an exposure through followExposure. The exposure's video_type is
     * show when getGroup_type returns showlist, that is a series UI type of 1 or 2, and video for
     * any other value.
     */
    public void onClickMore() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        mPlayerContext.getEventBus().post(new Event("request_more_show"));
        String vid = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
        disposeMoreBtn(vid);
        followExposure("a2h08.8165824.fullplayer.clickthreefav", getGroup_type().equals("showlist") ? "show" : "video");
    }

    /**
     * Sends the fullscreenmoreclick control event. vid falls back to an empty string when no video
     * info is loaded.
     */
    private void disposeMoreBtn(String vid) {
        String message = "disposeMoreBtn ------> vid :" + vid;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "a2h08.8165823.fullplayer.newclickthree");
        maps.put("vid", vid);
        AnalyticsApi.sendControlEvent("page_playpage", "fullscreenmoreclick", maps);
    }

    /**
     * Sends custom event 2201 with arg show_content, only when video info is present. Its map
     * carries spm, vid, showid and the given video_type.
     */
    private void followExposure(String spm, String videoType) {
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("spm", spm);
            String videoId = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
            maps.put("vid", videoId);
            String show_id = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "";
            maps.put("showid", show_id);
            maps.put("video_type", videoType);

            AnalyticsApi.sendCustomEvent("page_playpage", 2201,
                    "show_content", "", "", maps);
        }
    }

    /**
     * Maps the series UI type to a label. For example, createSeries returning 2 gives showlist and
     * 5 gives clip. A value of 0, which is what a missing service yields, or any value outside 1
     * to 7, gives an empty string.
     */
    public String getGroup_type() {
        String group_type = "";

        switch (getSeriesUiType()) {
            case 1:
            case 2:
                group_type = "showlist";
                break;
            case 3:
                group_type = "playlist";
                break;
            case 4:
                group_type = "recommend";
                break;
            case 5:
                group_type = "clip";
                break;
            case 6:
                group_type = "free";
                break;
            case 7:
                group_type = "scg";
                break;
        }
        return group_type;
    }

    /**
     * Asks the user_operation_manager service for its series type; it returns 0 when that service
     * is not registered. The service must implement IUserOperationListener or the cast throws.
     */
    public int getSeriesUiType() {
        int seriesType = 0;

        IPlayerService iPlayerService = getPlayerContext().getServices("user_operation_manager");
        if (iPlayerService != null) {
            seriesType = ((IUserOperationListener) iPlayerService).createSeries();
        }

        return seriesType;
    }

    // 全屏页点击直投功能
    public void onClickTp() {
        // The panel request is posted in every case. The controls are hidden only when not already
        // in DLNA mode, and a click is then tracked.
        mPlayerContext.getEventBus().post(new Event("kubus://dlna/notification/request_dlna_show_fullscreen"));
        if (!ModeManager.isDlna(mPlayerContext)) {
            setControlBarHide();
        }
        trackClick("a2h08.8165823.fullplayer.tp_icon_click", "tp_icon_click");
    }

    /**
     * Acts only when getCurrentState() is 6, 9 or 8. With no network it shows a toast and stops
     * there; otherwise it hides the controls, requests the buy panel and reports the click. In any
     * other player state only a bottom tip is shown.
     */
    public void doClickBuy() {
        if (mPlayer.getCurrentState() == 6 ||
                mPlayer.getCurrentState() == 9
                || mPlayer.getCurrentState() == 8) {

            if (!AppUtils.hasInternet()) {
                Toast.makeText(mContext, "无网络，请稍后重试。", Toast.LENGTH_LONG).show();
                return;
            }

            mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
            mPlayerContext.getEventBus().post(new Event("request_buy_show"));
            String message = "click 边看边买   11111 mPlayerContext: " + mPlayerContext;
            watchBuyClick();
        } else {
            TipsHelper.showBottomTips(mContext, "先播放视频才能够截图哦");
        }
    }

    /**
     * The uid comes from the IYoukuDataSource service found through ServiceLocator, not from
     * UserHelper as the other trackers use.
     */
    private void watchBuyClick() {
        String videoId = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
        String current_uid = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
        HashMap<String, String> maps = new HashMap<>();
        maps.put("spm", "a2h08.8165823.fullplayer.watchbuy_click");
        maps.put("vid", videoId);
        maps.put("uid", current_uid);
        String message = "arg1 = watchbuy_click, spm = a2h08.8165823.fullplayer.watchbuy_click, " +
                "vid = " + videoId + ", uid = " + current_uid;
        AnalyticsApi.sendControlEvent("page_playpage", "watchbuy_click", maps);
    }

    /**
     * Ticks refresh only the clock; battery redraws come from onBatteryChanged.
     */
    @Override
    public void onTimeTick() {
        if (getPlayerContext() != null) {
            fullScreenView.updateTimeValue(getCurrentTime(getPlayerContext().getContext()));
        }
    }

    /**
     * The parent handler runs first, then the new values are cached for later updateView calls and
     * drawn at once.
     */
    @Override
    public void onBatteryChanged(int status, int level, int scale) {
        super.onBatteryChanged(status, level, scale);
        mBatteryStatus = status;
        batteryLevel = level;
        fullScreenView.updateBatteryValue(getBatteryIcon(mBatteryStatus, batteryLevel));
    }

    // 弹幕按钮
    public void onClickDanmuBtn() {
        // The danmaku counts as open from the global switch alone when no DanmakuManager answers.
        // Otherwise the manager's button must also be checked. The click toggles that state and
        // tracks the new target state.
        String className = PlayerConstants.LOG_TAG;

        boolean isOpenedDanmaku = (getDanmakuManager() == null) ?
                PlayerSupport.isDanmuSwitchOn() :
                PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked();

        String message = "doClickDanmuBtn:" + isOpenedDanmaku;

        if (isOpenedDanmaku) {
            // prgs is the position in whole seconds through integer division, for example 65432 ms
            // gives 65.
            trackDanmakuSwitch(true, false, mPlayer.getCurrentPosition() / 1000);
            doClickDanmakuBtnClose();
        } else {
            trackDanmakuSwitch(true, true, mPlayer.getCurrentPosition() / 1000);
            doClickDanmakuBtnOpen();
        }
    }

    /**
     * When canDolbyClick allows it, a selected button posts close. An unselected one posts open if
     * the video has a non-empty dolby stream type, and otherwise starts the VIP pay jump. The
     * controls are hidden in every case, even when clicking is refused.
     */
    public void onClickDolby() {
        if (canDolbyClick()) {
            boolean dolbyBtnSelected = fullScreenView.isDolbyBtnSelected();
            if (dolbyBtnSelected) {
                trackSwitchClick("a2h08.8165823.fullplayer.dobly_switch", "dobly_switch", false);
                mPlayerContext.getEventBus().post(new Event("kubus://player/request/close_dolby"));
            } else {
                trackSwitchClick("a2h08.8165823.fullplayer.dobly_switch", "dobly_switch", true);
                if (mPlayerContext.getPlayer().getVideoInfo() != null
                        && !TextUtils.isEmpty(mPlayerContext.getPlayer().getVideoInfo().getDolbyStreamType())) {
                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/open_dolby"));
                } else {
                    // GoPlayConfig is set up with pay quality 99 and pay-now off before the
                    // pay-jump request is posted.
                    GoPlayConfig.payQuality = 99;
                    GoPlayConfig.setPayNow(false);
                    GoPlayConfig.setPayQuality(99);
                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/request_jump_vip_pay"));
                }
            }
        }
        setControlBarHide();
    }

    /**
     * Sets state 0 unless video info exists, it has a dolby stream, MediaPlayerProxy reports HD3
     * support, no audio is playing and DLNA is off. When all hold, it sets 2 if the current
     * quality is 99 and 1 otherwise, the same values onChangeQuality uses.
     */
    private void updateDolbyButton() {
        if (mPlayerContext.getPlayer().getVideoInfo() != null
                && mPlayerContext.getPlayer().getVideoInfo().hasDolbyStream()
                && MediaPlayerProxy.isHD3Supported()
                && !isPlayingAudio()
                && !isDlna()
        ) {
            fullScreenView.setDolbyBtnState(mPlayerContext.getPlayer().getVideoInfo().getCurrentQuality() == 99 ? 2 : 1);
        } else {
            fullScreenView.setDolbyBtnState(0);
        }
    }

    /**
     * Makes a synchronous bus request. Only a 200 response with a boolean body counts; any other
     * code, or an exception such as a missing response, yields false.
     */
    public boolean isPlayingAudio() {
        Event event = new Event("kubus://audio/request/is_playing_audio");
        try {
            Response response = mPlayerContext.getEventBus().request(event, null);
            if (response.code == 200) {
                boolean playMode = (boolean) response.body;// boolean类型的
                return playMode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the responder's boolean on a 200 reply and true otherwise, so a failed or unanswered
     * request leaves the button clickable. The finally block releases the event on every path.
     */
    private boolean canDolbyClick() {
        Event event = new Event("kubus://player/request/can_dolby_click");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                return (boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return true;
    }

    /**
     * Answers the position request synchronously with the view's current dolby button position.
     */
    @Subscribe(eventType = {"kubus://player/request/dolby_button_position",}, priority = 1, threadMode = ThreadMode.POSTING)
    public void requestDolbyButtonPosition(Event event) {
        getPlayerContext().getEventBus().response(event, fullScreenView.getDolbyBtnPosition());
    }


    /**
     * Lets other plugins open danmaku over the bus. This works only when danmaku is available,
     * DLNA is off, the video is not panoramic and not top quality. Unlike onClickDanmuBtn it
     * tracks no switch event, and it needs video info to be loaded.
     */
    @Subscribe(eventType = "kubus://danmaku/request/danmaku_open",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void doClickDanmakuBtnOpen(Event event) {
        if (PlayerSupport.isDanmakuAvailable(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext())) &&
                !ModeManager.isDlna(getPlayerContext()) && !mPlayer.getVideoInfo().isPanorama() &&
                !PlayerSupport.isTopQuality(PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
            doClickDanmakuBtnOpen();
        }
    }

    /**
     * Closing counterpart of the open request, guarded by the same four conditions and likewise
     * not tracked.
     */
    @Subscribe(eventType = "kubus://danmaku/request/danmaku_close",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void doClickDanmakuBtnClose(Event event) {
        if (PlayerSupport.isDanmakuAvailable(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext())) &&
                !ModeManager.isDlna(getPlayerContext()) && !mPlayer.getVideoInfo().isPanorama() &&
                !PlayerSupport.isTopQuality(PlayerSupport.getVideoInfoFromBus(getPlayerContext()))
        ) {
            doClickDanmakuBtnClose();
        }
    }


    /**
     * The event data must be an Integer button state, passed straight to the view.
     */
    @Subscribe(eventType = "kubus://player/request/dolby_state",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onDolbyStateChange(Event event) {
        if (event != null) {
            fullScreenView.setDolbyBtnState((int) event.data);
        }
    }

    /**
     * Leaving quality 99 sets state 1 and entering it sets 2. The entering check runs last, so a
     * change from 99 to 99 ends at 2, and a change where neither side is 99 leaves the state
     * alone. The map must hold both keys as ints.
     */
    @Subscribe(eventType = "kubus://player/notification/on_change_quality",
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onChangeQuality(Event event) {
        HashMap<String, Object> map = (HashMap<String, Object>) event.data;
        int fromQuality = (int) map.get("from_quality");
        int toQuality = (int) map.get("to_quality");
        if (fromQuality == 99) {
            fullScreenView.setDolbyBtnState(1);
        }
        if (toQuality == 99) {
            fullScreenView.setDolbyBtnState(2);
        }
    }


    /**
     * Does nothing when no DanmakuManager answers. Otherwise it starts the danmaku track, stores
     * switch value 1 and starts the manager. Only then does it compute the enable flag and post
     * the sticky state, so the flag reflects the switch just stored. That sticky post also reaches
     * updateDanmakuBtnState here, which redraws the button.
     */
    public void doClickDanmakuBtnOpen() {
        String className = PlayerConstants.LOG_TAG;
        if (getDanmakuManager() != null) {
            // 打开--打开弹幕轨迹
            ((Track) mPlayerContext.getPlayerTrack().getTrack()).onDanmakuStart();

            DetailUtils.setDanmakuSwitch(1);
            getDanmakuManager().onActivityStart(mPlayerContext.getActivity());

            className = PlayerConstants.LOG_TAG;
            postDanmakuBtnState(View.VISIBLE, PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked());
        }
    }

    /**
     * Mirror of doClickDanmakuBtnOpen. It ends the track, stores switch value 0 and stops the
     * manager before posting the recomputed sticky state.
     */
    public void doClickDanmakuBtnClose() {
        String className = PlayerConstants.LOG_TAG;
        if (getDanmakuManager() != null) {
            // 关闭--关闭弹幕轨迹
            ((Track) mPlayerContext.getPlayerTrack().getTrack()).onDanmakuEnd();

            DetailUtils.setDanmakuSwitch(0);
            getDanmakuManager().onActivityStop(mPlayerContext.getActivity());

            className = PlayerConstants.LOG_TAG;
            postDanmakuBtnState(View.VISIBLE, PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked());
        }
    }

    /**
     * Keeps the button's selection and the danmaku word view on the same open value.
     */
    private void setDanmuState(boolean open) {
        fullScreenView.setDanmuSelected(open);
        postDanmakuWordUpdate(open);
    }

    /**
     * Posted as sticky so updateDanmakuButton and updateWorldCupTips can read the latest value at
     * any time. The map keys here are the ones those readers cast.
     */
    public void postDanmakuBtnState(int visible, boolean enable) {
        Event event = new Event("kubus://danmaku/notification/danmaku_btn_state_update");
        HashMap<String, Object> map = new HashMap<>();
        map.put("view_visibility", visible);
        map.put("view_enable", enable);
        event.data = map;
        mPlayerContext.getEventBus().postSticky(event);
    }

    /**
     * A plain post, not sticky, so only current subscribers see this word update.
     */
    private void postDanmakuWordUpdate(boolean open) {
        //  true 打开文案 / false 关闭文案
        Event updateDanmakuWordView = new Event("kubus://danmaku/notification/update_danmaku_word_view");
        updateDanmakuWordView.data = open;
        mPlayerContext.getEventBus().post(updateDanmakuWordView);
    }

    /**
     * Each call makes a fresh synchronous request, so a single click can query the bus several
     * times. It returns null on a non-200 reply or an exception, and releases the event on every
     * path.
     */
    public DanmakuManager getDanmakuManager() {
        Event danmakuNotificationEvent = new Event("kubus://danmaku/notification/get_danmaku_manager");
        try {
            Response response = mPlayerContext.getEventBus().request(danmakuNotificationEvent);
            if (response.code == 200) {
                return (DanmakuManager) response.body;
            }
        } catch (Exception e) {
            Log.e("PlayerTop", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(danmakuNotificationEvent);
        }
        return null;
    }


    /**
     * Several buttons hide or change in DLNA mode, so a mode switch refreshes all of them, dolby
     * included.
     */
    @Override
    public void onDlnaModeChanged(boolean mode) {
        updateDlnaButton();
        updateDanmakuButton();
        updateBuyIcon();
        updateVrBtn();
        updateMoreButton();
        updateDolbyButton();
    }

    @Override
    public boolean isDlna() {
        return ModeManager.isDlna(mPlayerContext);
    }

    /**
     * Reads the last sticky audio-lock value and returns false when none has been posted.
     */
    private boolean isAudioLocked() {
        Event audioLockEvent = getPlayerContext().getEventBus()
                .getStickyEvent("kubus://audio/request/response_lock_play_change");
        if (audioLockEvent != null) {
            boolean isLocked = (boolean) audioLockEvent.data;
            return isLocked;
        }
        return false;
    }

    /**
     * Shared by the audio-lock response and the top-show notification; either one refreshes the
     * buy, danmaku, VR and DLNA buttons.
     */
    @Subscribe(eventType = {"kubus://audio/request/response_lock_play_change",
            "kubus://player/notification/notify_control_top_show_change"},
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onAudioModeChange(Event event) {
        updateBuyIcon();
        updateDanmakuButton();
        updateVrBtn();
        updateDlnaButton();
    }

    /**
     * Each danmaku button state post, including those from postDanmakuBtnState in this class,
     * redraws the button through updateDanmakuButton.
     */
    @Subscribe(eventType = {"kubus://danmaku/notification/danmaku_btn_state_update"},
            priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void updateDanmakuBtnState(Event event) {
        updateDanmakuButton();
    }

    /**
     * A VR change can alter the danmaku, VR and buy buttons, and also redraws the clock and
     * battery.
     */
    @Override
    public void onVrStateChanged() {
        updateDanmakuButton();
        updateView();
        updateVrBtn();
        updateBuyIcon();
    }


    /**
     * This is the first point where the view's widgets exist, so every button is refreshed here.
     * Setting the title requires video info to be loaded.
     */
    @Override
    public void onInflate() {
        updateDanmakuButton();
        updateView();
        updateVrBtn();
        updateBuyIcon();
        fullScreenView.setTitle(mPlayer.getVideoInfo().getTitle());

        updateMoreButton();
        updateDolbyButton();
    }

    /**
     * Hidden in DLNA, under audio lock, or when VR is not enabled. Otherwise it is shown with its
     * selection taken from isVrStateOn.
     */
    @Override
    public void updateVrBtn() {
        if (isDlna() || isAudioLocked() || !isVrEnable()) {
            fullScreenView.setVrBtnVisibility(false);
        } else {
            fullScreenView.setVrBtnVisibility(true);
            fullScreenView.setVrBtnSelected(isVrStateOn());
        }
    }

    /**
     * Hidden and disabled under audio lock or when no player_dlna plugin is registered. Otherwise
     * it follows isDlnaPluginEnable and shows its cast state. In DLNA mode the title is set again
     * from the video info.
     */
    public void updateDlnaButton() {
        if (isAudioLocked() || !getPlayerContext().getPluginManager().hasPlugin("player_dlna")) {
            fullScreenView.setDlnaEnabled(false);
            fullScreenView.setDlnaVisibility(false);
        } else {
            if (isDlnaPluginEnable()) {
                fullScreenView.setDlnaVisibility(true);
                fullScreenView.setDlnaEnabled(true);
                fullScreenView.handleDlna(isDlna());
                // dlna引导气泡
                Event event = getDlnaNotifyTipEvent();
                if (event != null) {
                    // A pending notify-tip event carries a boolean that decides whether the bubble
                    // hides with an animation.
                    showDlnaNotify((boolean) event.data);
                }
            } else {
                fullScreenView.setDlnaEnabled(false);
                fullScreenView.setDlnaVisibility(false);
            }

            if (isDlna()) {
                fullScreenView.setTitle(mPlayer.getVideoInfo().getTitle());
            }
        }
    }

    /**
     * The pending tip is cleared only when the view reports that it showed it. A tip that could
     * not show stays pending for the next call.
     */
    private void showDlnaNotify(boolean hideWithAnim) {
        // 只有全屏显示dlna notify tip
        if (ModeManager.isFullScreen(mPlayerContext)) {
            if (fullScreenView.showDlnaNotify(mActivity, hideWithAnim)) {
                clearDlnaNotifyTipEvent();
            }
        }
    }

    /**
     * Hidden at once under audio lock or in DLNA. Otherwise the prize JSON from the user operation
     * service decides. The button shows only for a PLAYER_SNAPSHOT_TAO object whose type is that
     * same string, and when video info exists the video must also be free of audio lock and not
     * panoramic. For example, an object with that type and img x on such a video gives
     * updateBuyIcon(true, x).
     */
    public void updateBuyIcon() {
        if (isAudioLocked() || isDlna()) {
            fullScreenView.setBugVisibility(false);
            return;
        }

        boolean showBuyBtn = false;
        String buyImgUrl = null;

        //请求边看边买icon图标
        if (mPlayerContext != null) {
            IUserOperationListener iUserOperationListener = (IUserOperationListener) getPlayerContext().getServices("user_operation_manager");
            if (iUserOperationListener != null) {
                String prize = iUserOperationListener.getPlayerShotTaoAndPlayerPrize();
                if (!TextUtils.isEmpty(prize)) {
                    try {
                        JSONObject object = new JSONObject(prize);
                        if (object != null) {
                            JSONObject taoData = object.optJSONObject("PLAYER_SNAPSHOT_TAO");
                            if (taoData != null) {
                                // When the type does not match, showBuyBtn stays false, yet the
                                // img value is still read below.
                                if (TextUtils.equals("PLAYER_SNAPSHOT_TAO", taoData.optString("type"))) {
                                    if (!ModeManager.isDlna(mPlayerContext)) {
                                        showBuyBtn = true;
                                    } else {
                                        showBuyBtn = false;
                                    }
                                    if (mPlayer.getVideoInfo() != null) {
                                        Event audioLockEvent =
                                                mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
                                        // Reads the sticky audio-lock event again; a missing event
                                        // counts as unlocked.
                                        if ((showBuyBtn && (audioLockEvent == null || !((boolean) audioLockEvent.data)) && !mPlayer.getVideoInfo().isPanorama())) {
                                            showBuyBtn = true;
                                        } else {
                                            showBuyBtn = false;
                                        }
                                    }
                                }
                                // optString returns an empty string when img is absent. With
                                // unparsable JSON this line is skipped and the view gets false and
                                // null.
                                buyImgUrl = taoData.optString("img");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        fullScreenView.updateBuyIcon(showBuyBtn, buyImgUrl);
    }

    /**
     * Sends custom event 2201 with arg showcontent, only when hasPlayCallBegin is true and video
     * info is loaded.
     */
    @Override
    public void buyExposure(boolean hasPlayCallBegin) {
        if (hasPlayCallBegin && mPlayer.getVideoInfo() != null) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("spm", "a2h08.8165823.fullplayer.watchbuy_click");
            String videoId = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
            maps.put("vid", videoId);
            String show_id = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "";
            maps.put("showid", show_id);
            AnalyticsApi.sendCustomEvent("page_playpage", 2201
                    , "showcontent", "", "", maps);
        }
    }

    /**
     * Hands the view's request to showDlnaNotify, which applies the full-screen check.
     */
    @Override
    public void handleDlnaNotifyTip(boolean hideWithAnim) {
        showDlnaNotify(hideWithAnim);
    }

    /**
     * Runs at priority 300. For a cached video when not on Wi-Fi it finishes the activity and, if
     * this plugin is active, releases the event; in every other case the event is left untouched.
     * Video info must be loaded.
     */
    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press",
            priority = 300, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // cached local Video
        if (mPlayer.getVideoInfo().isCached() && !Util.isWifi()) {
            mPlayerContext.getActivity().finish();
            if(isActive()) {
                mPlayerContext.getEventBus().release(event);
            }
        }
    }

    /**
     * fullScreen selects the full-player or small-player spm. switchTo and istv become 1 or 0, and
     * prgs is sent as a string. For example, true, false and 65 give the full-player spm, switchTo
     * 0 and prgs 65.
     */
    public void trackDanmakuSwitch(boolean fullScreen, boolean switchTo, int prgs) {
        String spm;
        String vid;
        String uid;

        if (fullScreen) {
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

        HashMap<String, String> maps = new HashMap<>();

        maps.put("spm", spm);
        maps.put("vid", vid);
        maps.put("uid", uid);
        maps.put("switchTo", switchTo ? "1" : "0");
        maps.put("istv", isDlna() ? "1" : "0");
        maps.put("prgs", String.valueOf(prgs));

        String message = "arg1 = danmuswitch"
                + ", spm = " + spm
                + ", vid = " + vid
                + ", uid = " + uid;

        AnalyticsApi.sendControlEvent("page_playpage", "danmuswitch", maps);
    }

    /**
     * Sends custom event 2201 with the given arg1 and the spm, vid, uid and showid map, only when
     * the player context has video info.
     */
    public void trackExposure(String spm, String arg1) {
        if (this.getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("spm", spm);
            maps.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            maps.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            maps.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, arg1, "", "", maps);
        }
    }

    /**
     * Same map as trackExposure, sent as a control event under the given arg1.
     */
    public void trackClick(String spm, String arg1) {
        if (this.getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("spm", spm);
            maps.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            maps.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            maps.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");

            AnalyticsApi.sendControlEvent("page_playpage",
                    arg1,
                    maps);
        }
    }

    /**
     * Sends custom event 2201 with the same spm, vid, uid and showid map as trackExposure.
     */
    public void trackShowContent(String spm, String arg1, boolean b) {
        if (this.getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("spm", spm);
            maps.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            maps.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            maps.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");

            AnalyticsApi.sendCustomEvent("page_playpage",
                    2201,
                    arg1,
                    "",
                    "",
                    maps);
        }
    }

    /**
     * Control event like trackClick, with an added switch entry of on or off taken from b.
     */
    public void trackSwitchClick(String spm, String arg1, boolean b) {
        if (this.getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("spm", spm);
            maps.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            maps.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            maps.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            maps.put("switch", b ? "on" : "off");

            AnalyticsApi.sendControlEvent("page_playpage",
                    arg1,
                    maps);
        }
    }

    /**
     * Any positive sticky ability value counts as enabled, so 0 gives false and 1 gives true. With
     * no sticky event it returns false.
     */
    private boolean isDlnaDanmakuEnabled() {
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://dlna/notification/on_dlna_danmaku_ability");

        if (event != null) {
            int ability = (int) event.data;
            return ability > 0;
        }
        return false;
    }
}
