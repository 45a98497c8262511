/*
 * Runs the top bar of the full-screen player as presenter of FullScreenPlayerTopView: it decides
 * when the bar shows or hides and which buttons (danmaku, VR, DLNA, buy, more, dolby) are visible,
 * selected or enabled. Its inputs are the player, the play state from PlayerStateManager, and the
 * player context's event bus, whose sticky events for audio lock, danmaku button state, DLNA
 * danmaku ability and control visibility are read again on each refresh. Click handlers turn into
 * bus events plus analytics calls through the track helpers. Opening or closing danmaku posts a
 * sticky button-state event that this class also subscribes to, so the button redraws through
 * updateDanmuButton. Lifecycle callbacks such as onInflate, onDlnaModeChanged and onVrStateChanged
 * re-run the update methods to keep the view in step.
 */
package com.youku.pad.player.plugin.fullplaytopcontroller;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.pad.player.PlayerStateManager;
import com.youku.pad.widget.ToastUtils;
import com.youku.player.PlayerConstants;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.GoPlayConfig;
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

public class FullPlayTopController extends SmallPlayerTopPlugin implements OnInflateListener, FullScreenPlayerTopContract.Presenter<FullScreenPlayerTopView> {

    /**
     * Cached once in the constructor. Its video info is null-checked in many places, so code here
     * must allow for no video info yet.
     */
    private Player mPlayer;
    /**
     * Cached in the constructor and passed to the view when a DLNA notify tip is shown.
     */
    private Activity mActivity;
    /**
     * Field initializers run after the superclass constructor returns and before the constructor
     * body, so the view is built from whatever mPlayerContext and mLayerId the superclass has set.
     */
    private FullScreenPlayerTopView topView = new FullScreenPlayerTopView(mPlayerContext.getContext(),
            mPlayerContext.getLayerManager(), mLayerId);
    public FullPlayTopController(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        topView.setPresenter(this);
        topView.setOnInflateListener(this);
        mPlayer = mPlayerContext.getPlayer();
        mActivity = mPlayerContext.getActivity();
        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Override
    public void onControlVisibilityChanged(boolean show) {
        if (!ModeManager.isLockScreen(mPlayerContext)) {//锁屏时窗口不响应各种点击事件
            // The SDK check is needed because isInMultiWindowMode exists only from API 24. In
            // multi-window mode the bar is hidden even when show is true.
            if (Build.VERSION.SDK_INT >= 24 && getPlayerContext().getActivity().isInMultiWindowMode()) {//多窗口形态不显示
                topView.hide();
            } else if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {//只有全屏播放的才可以显示
                if (show) {
                    show();
                } else {
                    topView.hide();
                }
            }
        }
    }

    /**
     * Status and level from the last onBatteryChanged. Both are 0 until the first battery
     * callback, so updateView draws the icon for status 0 and level 0 until then.
     */
    private int mBatteryStatus;
    private int batteryLevel;
    /**
     * Redraws the clock and the battery icon from the cached fields; skipped when there is no
     * player context.
     */
    private void updateView() {
        if (getPlayerContext() != null) {
            topView.updateTimeValue(getCurrentTime(getPlayerContext().getContext()));
            topView.updateBatteryValue(getBatteryIcon(mBatteryStatus, batteryLevel));
        }
    }

    @Override
    public void onRealVideoStart() {
        // Runs once playback really starts. It sets the title and refreshes the VR button and the
        // dolby state before controls may be requested.
        topView.setTitle(mPlayer.getVideoInfo().getTitle());
        updateVrBtn();
        updateDolbyBtnState();

        // Controls are requested only in the full-screen (secondary) play state.
        if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
            mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
        }
    }

    @Override
    public void onScreenLockChanged(boolean locked) {
        // In the default play state lock changes are ignored, so unlocking does not pop the bar up
        // there.
        if (PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()) {
            return;
        }
        if (locked) {
            topView.hide();
        } else {
            show();
        }
    }

    /**
     * Showing always refreshes clock, battery and tips together, so the bar never shows stale
     * values.
     */
    private void show() {
        topView.show();
        updateView();
        updateWorldCupTips();
    }

    public void updateWorldCupTips() {
        // Because && binds tighter than ||, the DLNA term counts only when DLNA mode and DLNA
        // danmaku ability both hold. Any one of the four terms returns early and leaves the tips
        // as they were.
        if (isAudioLocked()
                || ModeManager.isDlna(mPlayerContext) && hasDlnaDanmakuAbility()//全屏下DLNA可支持弹幕时不显示世界杯提示
                || PlayerStateManager.playStateDefault == PlayerStateManager.getInstance().getPlayState()
                || !DetailUtils.isWorldCupTipsEnabled()) {
            return;
        }
        // The sticky event holds the last state posted by postDanmakuBtnState. Without it nothing
        // is decided yet and the tips stay unchanged.
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/danmaku_btn_state_update");
        if (event == null) {
            return;
        }
        HashMap map = (HashMap) event.data;
        if (map == null) {
            return;
        }
        // The casts unbox, so both keys must be present with Integer and Boolean values, as
        // postDanmakuBtnState writes them.
        int visibility = (int) map.get("view_visibility");
        boolean enable = (boolean) map.get("view_enable");
        // For example, VISIBLE with enable true shows the tips, while GONE, or VISIBLE with enable
        // false, hides them.
        if (visibility == View.VISIBLE && enable) {
            topView.showWorldCupTips();/*全屏弹幕提示*/
        } else {
            topView.hideWorldCupTips();/*全屏弹幕提示*/
        }
    }

    public void updateDanmuButton() {
        if (isAudioLocked()) {//音频锁屏下不显示弹幕入口
            topView.setDanmuVisibility(View.GONE);
            return;
        }
        // Also hidden in DLNA mode when the sticky ability event reports a value above zero.
        if (ModeManager.isDlna(mPlayerContext) && hasDlnaDanmakuAbility()) {
            topView.setDanmuVisibility(View.GONE);
            return;
        }

        // With no sticky state yet, the button keeps its current visibility and selection.
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/danmaku_btn_state_update");
        if (event == null) {
            return;
        }
        HashMap map = (HashMap) event.data;
        if (map == null) {
            return;
        }
        int visibility = (int) map.get("view_visibility");
        boolean enable = (boolean) map.get("view_enable");
        // The posted visibility goes straight to the view. The enable flag drives both the
        // selection and the word-view update.
        topView.setDanmuVisibility(visibility);
        updateDanmuSelected(enable);
    }

    @Override
    public void onBackClick() {
        // Posts the back-click notification before unregistering the superclass state receiver.
        getPlayerContext().getEventBus().post(new Event("kubus://series/notification/on_full_title_back_click"));
        unregisterStateReceiver();
    }

    @Override
    public void clickUserAction() {

    }

    @Override
    public void setControlBarHide() {
        // Shared by several click handlers, so the controls close after the action through the
        // bus.
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    @Override
    public void doClickVrBtn() {
        // Requests the VR switch first, then hides the controls.
        getPlayerContext().getEventBus().post(new Event("kubus://vr/request\uff0frequest_switch_vr_on"));
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));
    }

    @Override
    public void onScreenModeChanged(int screenMode) {

    }

    private void updateMoreButton () {
        // More is shown only when not in DLNA, not in the default play state, and a plugin named
        // "player_more" is registered; otherwise it is hidden.
        if (!isDlna() && (PlayerStateManager.playStateDefault != PlayerStateManager.getInstance().getPlayState())
                && (getPlayerContext().getPluginManager().hasPlugin("player_more"))) {
            topView.setMoreVisibility(true);
        } else {
            topView.setMoreVisibility(false);
        }
    }

    /**
     * In order: tracks the click, hides controls, requests the more panel, then sends two
     * analytics events. vid falls back to "" without video info.
     */
    public void onMoreClick() {
        trackClick("a2h08.8165823.fullplayer.set", "splayersetting");
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        mPlayerContext.getEventBus().post(new Event("request_more_show"));
        String vid = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
        disposeMoreBtn(vid);
        // video_type is "show" when the group is "showlist" (series UI type 1 or 2). It is "video"
        // otherwise, including the empty group for unknown types.
        followExposure("a2h08.8165824.fullplayer.clickthreefav", getGroup_type().equals("showlist") ? "show" : "video");

    }

    /**
     * Sends a control event carrying the more-click spm and the given vid.
     */
    private void disposeMoreBtn(String vid) {
        String message = "disposeMoreBtn ------> vid :" + vid;
        HashMap<String, String> extend = new HashMap<>();
        extend.put("spm", "a2h08.8165823.fullplayer.newclickthree");
        extend.put("vid", vid);
        AnalyticsApi.sendControlEvent("page_playpage","fullscreenmoreclick", extend);
    }

    /**
     * Returns without sending when there is no video info, so vid and showid always come from a
     * present video.
     */
    private void followExposure(String spm,String video_type) {
        if (mPlayer.getVideoInfo() == null)
            return;
        HashMap<String, String> extend = new HashMap<>();
        extend.put("spm", spm);
        extend.put("vid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getVid() : "");
        extend.put("showid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getShowId() : "");
        extend.put("video_type",video_type);
        AnalyticsApi.sendCustomEvent("page_playpage", 2201,"show_content", "","", extend);

    }

    /**
     * Example mapping: 1 and 2 give "showlist", 3 "playlist", 4 "recommend", 5 "clip", 6 "free", 7
     * "scg". Any other value, including 0 from a missing service, gives "".
     */
    public String getGroup_type() {
        String groupType = "";
        switch (getSeriesUiType()) {
            case 1:
            case 2:
                groupType = "showlist";
                break;
            case 3:
                groupType = "playlist";
                break;
            case 4:
                groupType = "recommend";
                break;
            case 5:
                groupType = "clip";
                break;
            case 6:
                groupType = "free";
                break;
            case 7:
                groupType = "scg";
                break;
        }
        return groupType;
    }

    public int getSeriesUiType() {
        // Looks up the "user_operation_manager" service and casts it to IUserOperationListener.
        // Gives 0 when the service is absent.
        IPlayerService service = getPlayerContext().getServices("user_operation_manager");
        return service != null ? ((IUserOperationListener) service).createSeries() : 0;
    }

    public void onTpIconClick() {
        // The DLNA full-screen request is posted first. Controls are hidden only when the player
        // is not already in DLNA mode, and the click is tracked last.
        mPlayerContext.getEventBus().post(new Event("kubus://dlna/notification/request_dlna_show_fullscreen"));
        if (!ModeManager.isDlna(mPlayerContext)) {
            setControlBarHide();
        }
        trackClick("a2h08.8165823.fullplayer.tp_icon_click", "tp_icon_click");
    }

    public void doClickBuy() {
        // Any player state other than 6, 9 or 8 shows a bottom tip and returns. In that case no
        // event is posted and nothing is tracked.
        if (mPlayer.getCurrentState() != 6 && mPlayer.getCurrentState() != 9 && mPlayer.getCurrentState() != 8) {//只有在这些播放状态下才能截图
            TipsHelper.showBottomTips(mContext,"先播放视频才能够截图哦");
            return;
        }
        // Without network a toast is shown and the method returns. watchBuyClick is reached only
        // after the buy panel request has been posted.
        if (!AppUtils.hasInternet()) {
            ToastUtils.showToast("无网络，请稍后重试。");
            return;
        } else {
            mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
            mPlayerContext.getEventBus().post(new Event("request_buy_show"));
            String message = "click 边看边买   11111 mPlayerContext: " + mPlayerContext;
        }
        watchBuyClick();
    }

    /**
     * Sends the watch-buy control event with vid ("" without video info) and the user id from the
     * IYoukuDataSource service.
     */
    private void watchBuyClick() {
        String vid = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
        String uid = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
        String arg1 = "watchbuy_click";
        String spm = "a2h08.8165823.fullplayer.watchbuy_click";
        HashMap<String, String> extend = new HashMap<String, String>();
        extend.put("spm", spm);
        extend.put("vid", vid);
        extend.put("uid", uid);
        String message = "arg1 = " + arg1 + ", spm = " + spm + ", vid = " + vid + ", uid = " + uid;
        AnalyticsApi.sendControlEvent("page_playpage", arg1, extend);
    }

    @Override
    public void onTimeTick () {
        // Only the clock changes on a tick; the battery icon waits for onBatteryChanged.
        if (getPlayerContext() != null) {
            topView.updateTimeValue(getCurrentTime(getPlayerContext().getContext()));
        }
    }

    @Override
    public void onBatteryChanged (int status, int level, int scale) {
        // The superclass runs first, then status and level are cached for later updateView calls.
        // scale goes only to the superclass.
        super.onBatteryChanged(status, level, scale);
        mBatteryStatus = status;
        batteryLevel = level;
        topView.updateBatteryValue(getBatteryIcon(mBatteryStatus, batteryLevel));
    }

    public void onDanmuBtnClick() {
        String TAG = PlayerConstants.DANMAKU_TAG;
        // With no danmaku manager, the global switch alone decides. Otherwise the switch and the
        // manager's button must both be on.
        boolean isOpen = getDanmakuManager() == null ?
                PlayerSupport.isDanmuSwitchOn() : PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked();

        String message = "doClickDanmuBtn:" + isOpen;

        // Tracking happens before the action. An open state means this click closes it, tracked
        // with isOpen false. The position uses integer division, so 12345 becomes 12.
        if (isOpen) {
            trackDanmuSwitch(true, false, mPlayer.getCurrentPosition() / 1000);
            doClickDanmakuBtnClose();
        } else {
            trackDanmuSwitch(true, true, mPlayer.getCurrentPosition() / 1000);
            doClickDanmakuBtnOpen();
        }
    }

    public void onDolbyBtnClick () {
        // The control bar is hidden after every click, even when canClickDolby answers false.
        if (canClickDolby()) {
            if (topView.isDolbyBtnSelected()) {
                trackSwitch("a2h08.8165823.fullplayer.dobly_switch", "dobly_switch", false);
                mPlayerContext.getEventBus().post(new Event("kubus://player/request/close_dolby"));
            } else {
                trackSwitch("a2h08.8165823.fullplayer.dobly_switch", "dobly_switch", true);
                // Without video info or with an empty stream type, quality 99 is written into
                // GoPlayConfig (pay quality, pay flag false, request quality) before the VIP pay
                // jump is posted. This puts those values in place first.
                if ((mPlayerContext.getPlayer().getVideoInfo() == null || TextUtils.isEmpty(mPlayerContext.getPlayer().getVideoInfo().getDolbyStreamType()))) {
                    //无杜比打开VIP购买页
                    GoPlayConfig.payQuality = 99;
                    GoPlayConfig.setPayFlag(false);
                    GoPlayConfig.setRequestQuality(99);
                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/request_jump_vip_pay"));
                } else {
                    mPlayerContext.getEventBus().post(new Event("kubus://player/request/open_dolby"));
                }
            }
        }
        setControlBarHide();
    }

    private void updateDolbyBtnState () {
        // Passes 2 when the current quality is 99 and 1 for any other quality. Passes 0 when a
        // condition fails: no video info, no such stream, no HD3 support, audio playing, or DLNA
        // mode.
        if (mPlayerContext.getPlayer().getVideoInfo() != null && mPlayerContext.getPlayer().getVideoInfo().hasDolbyStream() &&
                MediaPlayerProxy.isHD3Supported() && !isPlayingAudio() && !isDlna()) {
            topView.setDolbyBtnState(mPlayerContext.getPlayer().getVideoInfo().getCurrentQuality() == 99 ? 2 : 1);
        } else {
            topView.setDolbyBtnState(0);
        }
    }

    /**
     * 查询当前是否在播放音频。
     * @return true 表示查询到当前正在播放音频
     */
    public boolean isPlayingAudio() {
        // Synchronous bus request to the audio component. A non-200 code or an exception gives
        // false.
        Event event = new Event("kubus://audio/request/is_playing_audio");
        try {
            Response response = mPlayerContext.getEventBus().request(event, null);
            if (response.code == 200) {
                return (boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On failure or a non-200 code this defaults to true, so the click goes ahead when nobody
     * answers. The event is released in finally on every path.
     */
    private boolean canClickDolby() {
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

    @Subscribe(eventType = "kubus://player/request/dolby_button_position", priority = 1, threadMode = ThreadMode.POSTING)
    public void requestDolbyButtonPosition(Event event) {
        // Replies to the request with the button position the view reports.
        getPlayerContext().getEventBus().response(event, topView.getDolbyBtnPosition());
    }

    @Subscribe(eventType = {"kubus://danmaku/request/danmaku_open"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void doClickDanmakuBtnOpen(Event event) {
        // Opens only when danmaku is available for the bus video info, the player is not in DLNA,
        // the video is not panorama and not top quality; otherwise the request is ignored.
        if (PlayerSupport.isDanmakuAvailable(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext()))
                && !ModeManager.isDlna(getPlayerContext())
                && !mPlayer.getVideoInfo().isPanorama()
                && !PlayerSupport.isTopQuality(PlayerSupport.getVideoInfoFromBus(getPlayerContext())))
            doClickDanmakuBtnOpen();
    }

    @Subscribe(eventType = {"kubus://danmaku/request/danmaku_close"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void doClickDanmakuBtnClose(Event event) {
        // Same gate as the open request, applied before closing.
        if (PlayerSupport.isDanmakuAvailable(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext()))
                && !ModeManager.isDlna(getPlayerContext())
                && !mPlayer.getVideoInfo().isPanorama()
                && !PlayerSupport.isTopQuality(PlayerSupport.getVideoInfoFromBus(getPlayerContext())))
            doClickDanmakuBtnClose();
    }

    @Subscribe(eventType = "kubus://player/request/dolby_state", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDolbyStateChange (Event event) {
        if (event != null) {
            // The data is the raw button state, with 0, 1 and 2 as used by updateDolbyBtnState. It
            // must be an Integer for the unboxing cast.
            int state = (int) event.data;
            topView.setDolbyBtnState(state);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_change_quality", priority = 1, threadMode = ThreadMode.POSTING)
    public void onChangeQuality(Event event) {
        HashMap response = (HashMap) event.data;
        int fromQuality = (int) response.get("from_quality");
        int toQuality = (int) response.get("to_quality");
        // Example: 99 to 3 sets 1, and 3 to 99 sets 2. Other changes leave the state as it is.
        // Both checks run in order, so 99 to 99 ends at 2.
        if (fromQuality == 99) {
            topView.setDolbyBtnState(1);
        }
        if (toQuality == 99) {
            topView.setDolbyBtnState(2);
        }
    }

    @Subscribe(eventType = "kubus://series/notification/on_screen_status_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenStatusChange(Event event) {
        // Reads the last posted control visibility. With no such event, or with controls hidden,
        // nothing changes.
        Event dataEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (dataEvent != null) {
            boolean isControlShow = (boolean) dataEvent.data;
            if (isControlShow) {
                // An ad takes precedence and hides the bar with hide(false) before the play state
                // is checked.
                if (PlayerStateManager.getInstance().isPlayingAd()) {
                    topView.hide(false);
                } else if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
                    show();
                } else {
                    topView.hide();//小屏
                }
            }
        }
    }

    /**
     * 点击返回键时，如果播放的是缓存视频且当前不是WiFi，直接finish Activity
     *
     * @param event
     */
    @Subscribe(eventType = {"kubus://activity/notification/on_activity_back_press"}, priority = 300, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        if (mPlayer.getVideoInfo().isCached() && !Util.isWifi()) {
            mPlayerContext.getActivity().finish();
            // The event is released only when isActive() holds; otherwise the activity is still
            // finished.
            if (isActive()){
                mPlayerContext.getEventBus().release(event);
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoFailed(Event event) {
        // Hides with hide(false), as in the ad case, once video info cannot be fetched.
        topView.hide(false);
    }

    public void doClickDanmakuBtnOpen() {
        String TAG = PlayerConstants.DANMAKU_TAG;

        // Without a manager nothing happens, not even a state post. Order: track the start, store
        // state 1, start the overlay on the activity, then post the sticky state that
        // updateDanmakuBtnState turns into a button redraw.
        if (getDanmakuManager() != null) {
            ((Track) mPlayerContext.getPlayerTrack().getTrack()).onDanmakuStart();
            DetailUtils.setDanmakuState(1);
            getDanmakuManager().onActivityStart(mPlayerContext.getActivity()); //开启全屏弹幕
            postDanmakuBtnState(View.VISIBLE, PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked());
        }
    }

    public void doClickDanmakuBtnClose() {
        String TAG = PlayerConstants.DANMAKU_TAG;

        // Mirrors the open path: ends tracking, stores state 0, stops the overlay, then posts the
        // sticky state.
        if (getDanmakuManager() != null) {
            ((Track) mPlayerContext.getPlayerTrack().getTrack()).onDanmakuEnd();
            DetailUtils.setDanmakuState(0);
            getDanmakuManager().onActivityStop(mPlayerContext.getActivity());

            // Visibility is always VISIBLE here. enable is recomputed after the stop, from the
            // switch and the manager's button.
            postDanmakuBtnState(View.VISIBLE, PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked());
        }
    }

    private void updateDanmuSelected(boolean isShow) {
        // Selection and the word-view event always change together.
        topView.setDanmuSelected(isShow);
        sendDanmuWordUpdate(isShow);
    }

    /**
     * The sticky post keeps the last state on the bus for updateDanmuButton and
     * updateWorldCupTips. The keys and boxed types here must match the casts in those readers.
     */
    public void postDanmakuBtnState(int visibility, boolean enable) {
        Event event = new Event("kubus://danmaku/notification/danmaku_btn_state_update");
        HashMap<String, Object> map = new HashMap<>();
        map.put("view_visibility", visibility);
        map.put("view_enable", enable);
        event.data = map;
        mPlayerContext.getEventBus().postSticky(event);
    }

    private void sendDanmuWordUpdate(boolean isClick) {
        Event event = new Event("kubus://danmaku/notification/update_danmaku_word_view");
        event.data = isClick;
        // A normal, non-sticky post carrying the boolean.
        mPlayerContext.getEventBus().post(event);
    }

    public DanmakuManager getDanmakuManager() {
        // Each call makes a new bus request. It returns null on a non-200 code or an exception and
        // releases the event in finally. Callers that call it several times make several requests.
        Event event = new Event("kubus://danmaku/notification/get_danmaku_manager");
        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code == 200) {
                return (DanmakuManager) response.body;
            }
        } catch (Exception e) {
            Log.e("PlayerTop", "exception message : " + e.getMessage());
        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    @Override
    public void onDlnaModeChanged(boolean isDlna) {
        // Refreshes every mode-dependent control. Each updater reads DLNA mode from ModeManager
        // rather than from the argument.
        updateDlnaBtn();
        updateDanmuButton();
        refreshBuyIcon();
        updateVrBtn();
        updateMoreButton();
        updateDolbyBtnState();
    }

    @Override
    public boolean isDlna() {
        return ModeManager.isDlna(mPlayerContext);
    }

    private boolean isAudioLocked() {
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        // A missing sticky event means not locked; when present, its data must be a Boolean.
        return event != null && (boolean) event.data;
    }

    @Subscribe(eventType = {"kubus://audio/request/response_lock_play_change", "kubus://player/notification/notify_control_top_show_change"},
            priority = 1, threadMode = ThreadMode.POSTING)
    public void onAudioModeChange(Event event) {
        // Both subscribed events refresh the same four controls. More and dolby are not refreshed
        // here.
        refreshBuyIcon();
        updateDanmuButton();
        updateVrBtn();
        updateDlnaBtn();
    }

    @Subscribe(eventType = {"kubus://danmaku/notification/danmaku_btn_state_update"}, priority = 1,sticky=true, threadMode = ThreadMode.POSTING)
    public void updateDanmakuBtnState(Event event) {//改变全屏入口样式
        // Subscribed as sticky, so it also receives the last posted state and redraws from the
        // same event.
        updateDanmuButton();
    }

    @Override
    public void onVrStateChanged() {
        // A VR change refreshes danmaku, clock and battery, VR, and the buy icon.
        updateDanmuButton();
        updateView();
        updateVrBtn();
        refreshBuyIcon();
    }

    @Override
    public void onInflate() {
        // Once the view has inflated, its widgets can be set, so every control and the title are
        // refreshed.
        updateDanmuButton();
        updateView();
        updateVrBtn();
        refreshBuyIcon();
        topView.setTitle(mPlayer.getVideoInfo().getTitle());
        updateMoreButton();
        updateDolbyBtnState();
    }

    @Override
    public void updateVrBtn() {
        // DLNA mode, audio lock or disabled VR each hide the button. Selection is set only when
        // the button is visible.
        if (isDlna() || isAudioLocked() || !isVrEnable()) {
            topView.setVrBtnVisibility(false);
        } else {
            topView.setVrBtnVisibility(true);//此处所有显示条件满足才能显示VR
            topView.setVrBtnSelected(isVrStateOn());
        }
    }

    public void updateDlnaBtn() {
        // Audio lock, or no plugin named "player_dlna", disables and hides the button.
        if (isAudioLocked() || !(getPlayerContext().getPluginManager().hasPlugin("player_dlna"))) {
            topView.setDlnaEnabled(false);
            topView.setDlnaVisibility(false);
        } else {
            if (isDlnaPluginEnable()) {
                topView.setDlnaVisibility(true);//此处所有显示条件满足才能显示TP
                topView.setDlnaEnabled(true);
                topView.handleDlna(isDlna());
                // Any pending tip event is passed to handleDlnaNotify with its Boolean data.
                Event event = getDlnaNotifyTipEvent();
                if (event != null) {
                    handleDlnaNotify((Boolean) event.data);
                }
            } else {
                topView.setDlnaEnabled(false);
                topView.setDlnaVisibility(false);
            }
            // In DLNA mode the title is refreshed whether or not the plugin is enabled.
            if (isDlna()) {
                topView.setTitle(mPlayer.getVideoInfo().getTitle());
            }
        }
    }

    private void handleDlnaNotify(boolean isShow) {
        // Tips appear only in the secondary play state. The tip event is cleared only when
        // showDlnaNotify returns true; otherwise it stays for a later refresh.
        if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
            if (topView.showDlnaNotify(mActivity, isShow)) {
                clearDlnaNotifyTipEvent();
            }
        }
    }

    public void refreshBuyIcon() {
        // Audio lock or DLNA mode hides the icon before any parsing.
        if (isAudioLocked() || isDlna()) {
            topView.setBugVisibility(false);
            return;
        }
        // Defaults are hidden with a null URL. They stand whenever the service, the string or the
        // item is missing, or parsing fails.
        boolean bugVisibility = false;
        String url = null;
        if (mPlayerContext != null) {
            IUserOperationListener iUserOperationListener = (IUserOperationListener) getPlayerContext()
                    .getServices("user_operation_manager");
            if (iUserOperationListener != null) {
                String shotTaoStr = iUserOperationListener.getPlayerShotTaoAndPlayerPrize();
                if (!TextUtils.isEmpty(shotTaoStr)) {
                    try {
                        JSONObject shotTaoMap = new JSONObject(shotTaoStr);
                        if (shotTaoMap != null) {
                            JSONObject itemMap = shotTaoMap.optJSONObject("PLAYER_SNAPSHOT_TAO");
                            if (itemMap != null) {
                                // Shown only when the item's "type" equals its own key. Example:
                                // {"PLAYER_SNAPSHOT_TAO":{"type":"PLAYER_SNAPSHOT_TAO","img":"a.png"}}
                                // gives a visible icon with "a.png" when the player is not in
                                // DLNA, audio is not locked and the video is not panorama.
                                boolean isShow = TextUtils.equals("PLAYER_SNAPSHOT_TAO", itemMap.optString("type"));
                                if (isShow) {
                                    boolean isListClose = !ModeManager.isDlna(mPlayerContext);
                                    bugVisibility = isListClose;
                                    if (mPlayer.getVideoInfo() != null) {
                                        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
                                        // With video info, visibility also needs no audio lock and
                                        // a non-panorama video. Without video info only the DLNA
                                        // check counts.
                                        bugVisibility = isListClose && (event == null || !(boolean) event.data)
                                                && !mPlayer.getVideoInfo().isPanorama();
                                    }
                                }
                                // The image is read whenever the item exists, even on a type
                                // mismatch. optString gives "" when the key is absent.
                                url = itemMap.optString("img");
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is logged and the defaults are used.
                        e.printStackTrace();
                    }
                }
            }
        }
        topView.updateBuyIcon(bugVisibility, url);
    }

    @Override
    public void buyExposure(boolean isShow) {
        // Sends the exposure only when the icon is shown and video info exists.
        if (isShow && mPlayer.getVideoInfo() != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("spm", "a2h08.8165823.fullplayer.watchbuy_click");
            map.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            map.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "showcontent", "", "", map);
        }
    }

    @Override
    public void handleDlnaNotifyTip(boolean isShow) {
        // Presenter entry point. It passes through the same play-state gate as the tips shown from
        // updateDlnaBtn.
        handleDlnaNotify(isShow);
    }

    /**
     * 发送打开或者关闭弹幕的事件
     *
     * @param isFullScreen 是否是全屏，右下角的数据开关
     * @param isOpen       数据开关
     * @param time         数据打点当前的时间
     */
    public void trackDanmuSwitch(boolean isFullScreen, boolean isOpen, int time) {

        // Example: a full-screen open at 12 in DLNA mode sends the fullplayer spm with switchTo
        // "1", istv "1" and prgs "12". This class calls it only with isFullScreen true.
        String arg1 = "danmuswitch";
        String spm = "";
        if (isFullScreen) {
            spm = "a2h08.8165823.fullplayer.danmuswitch";
        } else {
            spm = "a2h08.8165823.smallplayer.danmuswitch";
        }
        String vid = "";
        if (mPlayer.getVideoInfo() != null) {
            vid = mPlayer.getVideoInfo().getVid();
        }
        String uid = "";
        if (UserHelper.getUserID() != null) {
            uid = UserHelper.getUserID();
        }
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("spm", spm);
        p.put("vid", vid);
        p.put("uid", uid);
        p.put("switchTo", isOpen ? "1" : "0");
        p.put("istv", isDlna() ? "1" : "0");
        p.put("prgs", String.valueOf(time));
        String message = "arg1 = " + arg1 + ", spm = " + spm + ", vid = "
                + vid + ", uid = " + uid;
        AnalyticsApi.sendControlEvent("page_playpage", arg1, p);
    }

    public void trackExposure(String spm,String arg1){
        // Sends custom event 2201 with spm, vid, uid and showid, and sends nothing when there is
        // no video info.
        if (getPlayerContext().getPlayer().getVideoInfo() == null)
            return;
        HashMap<String, String> extend = new HashMap<>();
        extend.put("spm", spm);
        extend.put("vid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getVid() : "");
        extend.put("uid", (UserHelper.getUserID() != null) ? UserHelper.getUserID() : "");
        extend.put("showid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getShowId() : "");
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, arg1, "","", extend);
    }

    public void trackClick(String spm,String arg1){
        // Sends the same payload as trackExposure, but as a control event.
        if (getPlayerContext().getPlayer().getVideoInfo() == null)
            return;
        HashMap<String, String> extend = new HashMap<>();
        extend.put("spm", spm);
        extend.put("vid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getVid() : "");
        extend.put("uid", (UserHelper.getUserID() != null) ? UserHelper.getUserID(): "");
        extend.put("showid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getShowId() : "");
        AnalyticsApi.sendControlEvent("page_playpage", arg1, extend);
    }

    public void trackPlayExposure(String spm,String arg1,boolean status){
        // Sends the same payload as trackExposure.
        if (getPlayerContext().getPlayer().getVideoInfo() == null)
            return;
        HashMap<String, String> extend = new HashMap<>();
        extend.put("spm", spm);
        extend.put("vid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getVid() : "");
        extend.put("uid", (UserHelper.getUserID() != null) ? UserHelper.getUserID() : "");
        extend.put("showid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getShowId() : "");
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, arg1, "","", extend);
    }

    public void trackSwitch(String spm,String arg1,boolean status){
        // Adds a "switch" value of on or off to the click payload; the dolby click uses it.
        if (getPlayerContext().getPlayer().getVideoInfo() == null)
            return;
        HashMap<String, String> extend = new HashMap<>();
        extend.put("spm", spm);
        extend.put("vid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getVid() : "");
        extend.put("uid", (UserHelper.getUserID() != null) ? UserHelper.getUserID() : "");
        extend.put("showid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getShowId() : "");
        extend.put("switch", status ? "on" : "off");
        AnalyticsApi.sendControlEvent("page_playpage", arg1, extend);
    }

    private boolean hasDlnaDanmakuAbility() {
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://dlna/notification/on_dlna_danmaku_ability");
        // The ability is an int in the sticky event. Any value above 0 counts, and a missing event
        // counts as no ability.
        return event != null && ((int) event.data) > 0;
    }

}
