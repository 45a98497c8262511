/*
 * Drives the small-screen player's top bar. The constructor builds a SmallPlayerTopView and
 * registers on the player event bus. updateView then refreshes the title and the VR, audio-lock,
 * DLNA, danmaku and more buttons whenever control visibility, screen mode, screen lock, DLNA mode,
 * VR state, playback start or inflation change. Button state comes from sticky events kept on the
 * bus and from synchronous bus requests, each released in a finally block. Danmaku toggles post a
 * sticky button-state event of the type updateDanmakuBtnState subscribes to, and clicks also send
 * analytics events.
 */
package com.youku.player2.plugin.smallplaytop;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.youku.analytics.AnalyticsApi;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.player.PlayerConstants;
import com.youku.player.apiservice.UserHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.Player;

import java.util.HashMap;

public class SmallPlayerTopPlugin2 extends SmallPlayerTopPlugin implements OnInflateListener {

    /**
     * The bar's view; every update method writes into it, so it must exist before the bus can
     * deliver events.
     */
    private SmallPlayerTopView topView;
    private Player mPlayer;
    private Activity mActivity;

    public SmallPlayerTopPlugin2(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mPlayer = playerContext.getPlayer();

        // The placeholder is looked up by this plugin's name, so the view inflates into the slot
        // reserved for this plugin.
        ViewPlaceholder placeholderView = mPlayerContext.getPluginManager().getViewPlaceholder(mName);
        topView = new SmallPlayerTopView(mContext,
                mPlayerContext.getLayerManager(), mLayerId,
                R.layout.player_overlay_top, placeholderView);

        // With topVisible false, updateView hides the title until the field is set to true.
        topVisible = false;
        topView.setPresenter(this);// do this make topview can callback this
        topView.setOnInflateListener(this);

        // Registration must come after topView is built, because subscribed handlers such as
        // lockChange write to topView immediately.
        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;

        mActivity = playerContext.getActivity();
    }


    public void doClickVRBtn() {
        // Requests VR on, then hides the controls so the VR view is not covered.
        getPlayerContext().getEventBus().post(new Event("kubus://vr/request\uff0frequest_switch_vr_on"));
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/hide_control"));

    }

    /**
     * Returning false makes updateMoreButton hide the more button unless a subclass overrides
     * this.
     */
    protected boolean isMoreButtonVisible() {
        return false;
    }

    public void doClickLockPlayBtn(){
        mPlayerContext.getEventBus().post(new Event("kubus://audio/request/change"));
        // Refreshes at once, but the new lock selection arrives later through lockChange.
        updateView();
    }

    @Subscribe(eventType = "kubus://audio/request/response_lock_play_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void lockChange(Event event){
        // event.data must be a non-null Boolean; the cast unboxes it and a null would throw.
        boolean lockPlaySelected = (Boolean) event.data;
        topView.setLockPlaySelected(lockPlaySelected);
        // Casting to a TV is disabled while lock-play is selected, and re-enabled when it is
        // cleared.
        topView.setDlnaEnabled(!lockPlaySelected);

        updateDanmuVisibility();
    }

    public void doClickDLNABtn() {
        mPlayerContext.getEventBus().post(new Event("kubus://dlna/notification/request_dlna_show_small"));
        trackClick("a2h08.8165823.smallplayer.tp_icon_click", "tp_icon_click");
    }

    /**
     * Asks the audio side over the bus whether lock-play is available; only a response with code
     * 200 counts, and any exception, including a null response, leaves the result false.
     */
    public boolean isLockEnable() {
        Event event = new Event("kubus://audio/request/is_player_audio_enable");
        Response response = null;
        boolean isEnable = false;
        try {
            response = getPlayerContext().getEventBus().request(event);
            if(response.code == 200){
                isEnable = Boolean.valueOf((boolean) response.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The request event is released whether or not the request succeeded.
            getPlayerContext().getEventBus().release(event);
        }

        return isEnable;
    }

    /**
     * Title first, then each button; when topVisible is true the player's video info must be
     * non-null or getTitle would throw.
     */
    protected void updateView(){
        if (topVisible) {
            topView.setTitle(mPlayer.getVideoInfo().getTitle());
            topView.setTitleVisibility(true);
        } else {
            topView.setTitleVisibility(false);
        }

        updateVrBtn();
        updateAudioButton();
        updateDlnaButton();
        updateDanmuVisibility();
        updateMoreButton();
    }

    @Override
    public void onVrStateChanged() {
        updateView();
    }

    private void updateMoreButton(){

        topView.setMoreButtonVisibility(isMoreButtonVisible());

    }

    /**
     * In DLNA mode the audio button is hidden; otherwise it shows only when lock-play is
     * available, with its selection taken from the last sticky lock-play event (false if none was
     * posted).
     */
    private void updateAudioButton() {

        if(isDlna()){
            topView.setAudioButtonVisibility(false);
        } else {
            if (isLockEnable()){
                topView.setAudioButtonVisibility(true);
                Event lockEvent = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
                boolean isLock = (lockEvent != null && (Boolean) lockEvent.data);
                topView.setLockPlaySelected(isLock);
            } else {
                topView.setAudioButtonVisibility(false);
            }
        }

    }

    /**
     * Checks run in order: lock-play on, DLNA without danmaku ability, or a World Cup video each
     * hide the button; otherwise the last sticky button state is copied, and with no sticky event
     * or null data the button is left as it was.
     */
    public void updateDanmuVisibility() {
        if (isLockPlayOn()) {
            topView.setDanmuVisibility(View.GONE);
        } else if (ModeManager.isDlna(mPlayerContext) && !isDlnaDanmakuAble()) {
            topView.setDanmuVisibility(View.GONE);
        } else if (PlayerSupport.getVideoInfoFromBus(mPlayerContext).isWorldCup()) {
            topView.setDanmuVisibility(View.GONE);
        } else {
            Event danmuBtnEvent = getPlayerContext().getEventBus().getStickyEvent("kubus://danmaku/notification/danmaku_btn_state_update");
            if (danmuBtnEvent != null) {
                HashMap stickyData = (HashMap) danmuBtnEvent.data;
                if (stickyData != null) {
                    // The map must hold both keys; a missing key unboxes null and throws.
                    final int visibility = (int) stickyData.get("view_visibility");
                    final boolean enable = (boolean) stickyData.get("view_enable");

                    topView.setDanmuVisibility(visibility);
                    updateDanmuSelected(enable);
                }
            }
        }
    }

    /**
     * Lock-play counts as on only when a sticky lock-play event exists and its data is true.
     */
    private boolean isLockPlayOn() {

        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        return (event != null && (Boolean) event.data);

    }

    @Subscribe(eventType = "kubus://danmaku/notification/danmaku_btn_state_update", priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void updateDanmakuBtnState(Event event) {
        updateDanmuVisibility();
    }

    /**
     * Reads the current danmaku state and flips it; without a manager only the global switch
     * decides, otherwise both the switch and the button's checked state must be on.
     */
    public void doClickDanmakuBtn() {

        String tag = PlayerConstants.LOG_TAG;

        boolean isDanmuEnable;
        if(getDanmakuManager() == null) {
            isDanmuEnable = PlayerSupport.isDanmuSwitchOn() ;
        } else {
            isDanmuEnable = PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked() ;
        }
        String debug = "doClickDanmuBtn:" + isDanmuEnable;

        if (isDanmuEnable) {
            // Progress is sent in whole seconds, e.g. a position of 65432 ms becomes 65.
            trackDanmuSwitch(false, false, mPlayer.getCurrentPosition()/1000);
            doClickDanmakuBtnClose();
        } else {
            trackDanmuSwitch(false, true, mPlayer.getCurrentPosition()/1000);
            doClickDanmakuBtnOpen();
        }

    }

    /**
     * 激活状态下激活弹幕入口
     *
     * @param event
     */
    @Subscribe(eventType = "kubus://danmaku/request/danmaku_open", priority = 1, threadMode = ThreadMode.POSTING)
    public void doClickDanmakuBtnOpen(Event event) {
     // Opens from a bus request only when danmaku is available for the current video and the
     // player is not in DLNA, not panorama and not at top quality.
     if (PlayerSupport.isDanmakuAvailable(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
         if (!ModeManager.isDlna(getPlayerContext())
                 && !mPlayer.getVideoInfo().isPanorama()
                 && !PlayerSupport.isTopQuality(PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
            doClickDanmakuBtnOpen();
        }
    }
    }


    /**
     * 激活状态下关闭弹幕入口
     *
     * @param event
     */
    @Subscribe(eventType = "kubus://danmaku/request/danmaku_close", priority = 1, threadMode = ThreadMode.POSTING)
    public void doClickDanmakuBtnClose(Event event) {
     // Same guard as the open request, so a close request is ignored in those modes.
     if (PlayerSupport.isDanmakuAvailable(getDanmakuManager(), PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
         if (!ModeManager.isDlna(getPlayerContext())
                 && !mPlayer.getVideoInfo().isPanorama()
                 && !PlayerSupport.isTopQuality(PlayerSupport.getVideoInfoFromBus(getPlayerContext()))) {
        doClickDanmakuBtnClose();
    }
    }
    }

    public void doClickDanmakuBtnOpen() {

        String tag = PlayerConstants.LOG_TAG;

        // With no manager the click does nothing at all, including the tracking call.
        if (getDanmakuManager() != null) {
            ((Track) mPlayerContext.getPlayerTrack().getTrack()).onDanmakuStart();// track
            // State 1 marks danmaku open here, and the close path sets 0.
            com.youku.detail.util.DetailUtils.setDanmakuState(1);
            getDanmakuManager().onActivityStart(mPlayerContext.getActivity());

            String onTag = PlayerConstants.LOG_TAG;
            boolean isDanmuEnable = PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked();
            // The button stays visible; its enabled flag is recomputed after starting, and the
            // sticky post carries it back through updateDanmakuBtnState to the view.
            postDanmuBtnState(View.VISIBLE, isDanmuEnable);
        }

    }

    public void doClickDanmakuBtnClose() {

        String tag = PlayerConstants.LOG_TAG;
        if (getDanmakuManager() != null) {
            ((Track) mPlayerContext.getPlayerTrack().getTrack()).onDanmakuEnd();// track
            com.youku.detail.util.DetailUtils.setDanmakuState(0);
            getDanmakuManager().onActivityStop(mPlayerContext.getActivity());

            String offTag = PlayerConstants.LOG_TAG;
            boolean isDanmuEnable = PlayerSupport.isDanmuSwitchOn() && getDanmakuManager().isDanmuBtnChecked();
            // Closing also keeps the button visible and only changes the enabled flag.
            postDanmuBtnState(View.VISIBLE, isDanmuEnable);
        }


    }

    /**
     * Sets the selected look and tells the danmaku word view the same state.
     */
    private void updateDanmuSelected(boolean isDanmuEnable) {
        topView.setDanmuSelected(isDanmuEnable);
        postDanmakuWordUpdate(isDanmuEnable);
    }

    /**
     * Posted sticky so updateDanmuVisibility can read the latest state back later, even when it is
     * called from other paths.
     */
    public void postDanmuBtnState(int visibility, boolean enabled) {
        Event event = new Event("kubus://danmaku/notification/danmaku_btn_state_update");
        HashMap<String, Object> map = new HashMap<>();
        map.put("view_visibility", visibility);
        map.put("view_enable", enabled);
        event.data = map;
        mPlayerContext.getEventBus().postSticky(event);
    }

    private void postDanmakuWordUpdate(boolean enable) {
        Event event = new Event("kubus://danmaku/notification/update_danmaku_word_view");
        event.data = enable;
        mPlayerContext.getEventBus().post(event);
    }

    /**
     * Each call asks the bus afresh; it returns null when the response code is not 200 or the
     * request throws, so callers must null-check.
     */
    public DanmakuManager getDanmakuManager() {
        Event event = new Event("kubus://danmaku/notification/get_danmaku_manager");

        try {
            Response response = mPlayerContext.getEventBus().request(event);
            if (response.code != 200) {
                return null;
            }
            return (DanmakuManager) response.body;
        } catch (Exception e) {
            Log.e("SmallPlayerTopPlugin", "exception message : " + e.getMessage());

        } finally {
            mPlayerContext.getEventBus().release(event);
        }
        return null;
    }

    @Override
    public void onControlVisibilityChanged(boolean showControl) {

        // isInMultiWindowMode needs API 24; in multi-window the bar shows with the controls in any
        // screen mode, and hides with them except during DLNA.
        if (Build.VERSION.SDK_INT >= 24 && getPlayerContext().getActivity().isInMultiWindowMode()) {
            if (showControl) {
                topView.show();
                updateView();
            } else {
                if (!ModeManager.isDlna(getPlayerContext())) {
                    topView.hide();
                }
            }
        } else if(ModeManager.isSmallScreen(getPlayerContext())) {
            if (showControl) {
                topView.show();
                updateView();
            } else {
                topView.hide();
            }
        }

    }

    @Override
    public void onScreenLockChanged(boolean locked) {
        // Full screen is skipped; otherwise the bar hides while the screen is locked and is
        // rebuilt on unlock.
        if (!ModeManager.isFullScreen(mPlayerContext)) {
            if (locked) {
                topView.hide();
            } else {
                topView.show();
                updateView();
            }
        }
    }

    /**
     * VR is hidden in DLNA; otherwise the button shows only when VR is enabled, selected to match
     * the current VR state.
     */
    private void updateVrBtn() {
        if (isDlna()) {
            topView.setVrBtnVisibility(false);
        } else {
            if (isVrEnable()) {
                if (isVrStateOn())
                    topView.setVrBtnSelected(true);
                else
                    topView.setVrBtnSelected(false);

                topView.setVrBtnVisibility(true);
            } else {
                topView.setVrBtnVisibility(false);
            }
        }
    }

    @Override
    public void onScreenModeChanged(int screenMode) {
        boolean showControl = false;
        // Visibility is decided from the last sticky control-visibility event; with none posted,
        // or with controls hidden, nothing changes.
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");

        if (event != null) {
            showControl = (boolean) event.data;
            if (showControl) {
                // In multi-window the bar is shown for any screen mode, whereas the branch below
                // shows it only on the small screen.
                if (Build.VERSION.SDK_INT >= 24 && getPlayerContext().getActivity().isInMultiWindowMode()) {
                    topView.show(false);
                    updateView();
                } else {
                    // screen mode 0 is the small screen
                    if (screenMode == 0) {
                        topView.show(false);
                        updateView();
                    } else {
                        topView.hide(false);
                    }
                }
            }
        }
    }

    @Override
    public void onDlnaModeChanged(boolean isDlnaMode) {
        updateView();
    }

    public boolean isDlna() {
        return ModeManager.isDlna(mPlayerContext);
    }

    @Override
    public void onRealVideoStart() {
        updateView();
    }

    @Override
    public void onInflate() {
        updateView();
    }

    @Override
    public void handleDlnaNotifyTip(boolean showTip) {
        showDlnaNotify(showTip);
    }

    public void requestMoreShow() {
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/hide_control"));
        mPlayerContext.getEventBus().post(new Event("request_more_show"));
    }

    //-------------------------dlna-------------------------
    private void updateDlnaButton() {
        // When the DLNA plugin is disabled, the button is neither shown nor hidden here and keeps
        // its previous state.
        if (isDlnaPluginEnable()) {
            topView.setDlnaSelected(isDlna());
            topView.setDlnaBtnVisibity(true);

            // A pending tip event, if any, decides whether the DLNA tip is requested.
            Event toolTipEvent = getDlnaNotifyTipEvent();
            if (toolTipEvent != null) {
                boolean doShowNotify = (boolean) toolTipEvent.data;
                showDlnaNotify(doShowNotify);
            }
        }
    }

    /**
     * The tip is only handled outside full screen; once the view reports it is showing, the
     * pending event is cleared so later updateView calls do not show it again.
     */
    private void showDlnaNotify(boolean doShowTip) {
        if (!ModeManager.isFullScreen(mPlayerContext)) {
            boolean isTipShowing = topView.showDlnaNotify(mActivity, doShowTip);
            if (isTipShowing) {
                clearDlnaNotifyTipEvent();
            }
        }
    }

    //-------------------------track-------------------------
    public void trackDanmuSwitch(boolean isFullScreen, boolean isOn, int prgs){
        // The spm differs only by the full-screen flag; doClickDanmakuBtn always passes false, so
        // it sends the small-player value.
        String spm = isFullScreen? "a2h08.8165823.fullplayer.danmuswitch": "a2h08.8165823.smallplayer.danmuswitch";
        // A missing video info or user id is sent as an empty string instead of null.
        String vid = mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "";
        String uid = UserHelper.getUserID() != null ? UserHelper.getUserID() : "";

        HashMap<String,String> properties = new HashMap<>();
        properties.put("spm", spm);
        properties.put("vid", vid);
        properties.put("uid", uid);
        properties.put("switchTo", isOn?"1":"0");
        // istv is 1 while casting via DLNA, else 0.
        properties.put("istv", isDlna()?"1":"0");
        properties.put("prgs",String.valueOf(prgs));

        String debug = "arg1 = danmuswitch"
                + ", spm = " + spm
                + ", vid = " + vid
                + ", uid = " + uid;

        AnalyticsApi.sendControlEvent("page_playpage", "danmuswitch", properties);
    }

    /**
     * Sends nothing when the player has no video info; otherwise the properties carry the same
     * vid, uid and showid as trackClick.
     */
    public void trackExposure(String spm, String arg1) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> properties = new HashMap<String, String>();

            properties.put("spm", spm);
            properties.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            properties.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            properties.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");

            AnalyticsApi.sendCustomEvent("page_playpage", 2201, arg1, "", "", properties);
        }
    }
    /**
     * Like trackExposure but sent as a control event named by arg1.
     */
    public void trackClick(String spm, String arg1) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> properties = new HashMap<String, String>();

            properties.put("spm", spm);
            properties.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
            properties.put("uid", UserHelper.getUserID() != null ? UserHelper.getUserID() : "");
            properties.put("showid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getShowId() : "");

            AnalyticsApi.sendControlEvent("page_playpage", arg1, properties);
        }
    }

    /**
     * The sticky ability is an int, and any value above zero counts as able; with no event posted,
     * DLNA danmaku is treated as unavailable.
     */
    private boolean isDlnaDanmakuAble() {
        boolean isAble = false;
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://dlna/notification/on_dlna_danmaku_ability");
        if (event != null) {
            isAble = (int)event.data > 0;
        }
        return isAble;
    }

}
