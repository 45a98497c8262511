/*
 * Presents the player's "more functions" panel: it builds the panel view, hands it this presenter
 * and registers on the player event bus. User actions from the view become event-bus posts and
 * requests, favorite-manager calls or analytics control events. Bus notifications keep the view in
 * step: show and hide, the canvas, stereo and lock-play buttons, and image enhancement on each
 * real video start. The stored "screen_mode" preference is shared state: changeCanvas writes it,
 * activity create and destroy reset it to 0, and setScreenMode re-applies it on video start and
 * activity resume. Bus registration happens in the constructor and ends only on the player-destroy
 * notification.
 */
package com.youku.player2.plugin.more;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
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
import java.util.Map;

/**
 * Serves as presenter for the panel view it creates, so the view calls back into it while the
 * event bus drives it from the player side.
 */
public class MorePlugin extends AbsPlugin implements MoreContract.Presenter {
    /**
     * Built once from the player and its track and kept for the plugin's lifetime; updateEnhance
     * applies it and changeUPlus starts or stops it.
     */
    private final EnhanceController enhanceController;

    private Player mPlayer;
    private Activity mActivity;

    private MoreContract.View moreView;

    public MorePlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mPlayer = playerContext.getPlayer();
        mActivity = playerContext.getActivity();

        // The view is created on this plugin's layer and gets its presenter at once, so its
        // callbacks can reach the plugin before any bus event arrives.
        moreView = new MoreFuncView(mContext, mPlayerContext.getLayerManager(), mLayerId);
        moreView.setPresenter(this);
        enhanceController = new EnhanceController(mPlayerContext.getPlayer(), (Track) mPlayerContext.getPlayerTrack().getTrack());

        // From here every @Subscribe method below receives events; onDestroy is the only place
        // that unregisters.
        mPlayerContext.getEventBus().register(this);

        mAttachToParent=true;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public PlayerContext getPlayerContext() {
        return mPlayerContext;
    }

    /**
     * The panel is hidden before the danmaku settings panel is requested over the bus.
     */
    public void showDanmakuSettingPanel(){
        moreView.hide();
        mPlayerContext.getEventBus().post(new Event("kubus://function/notification/danmaku_setting_panel_show"));
    }

    @Override
    public void changeKanDan(FavoriteManager.IOnCheckFavoriteListener listener) {
        // Player data comes from a synchronous bus request; if nothing answers, no favorite check
        // runs and the listener is not called here.
        PlayerData playerData = requestPlayerData();
        if (playerData != null) {
            String sid;
            // An empty or null show id is passed on as "", so the check gets "" rather than null.
            sid = TextUtils.isEmpty(playerData.getSdkVideoInfo().getShowId()) ? ""
                    : playerData.getSdkVideoInfo().getShowId();

            FavoriteManager.getInstance(mContext).checkFavorite(
                    sid,
                    playerData.getSdkVideoInfo().getVid(),
                    listener);
        }
    }

    @Override
    public void changeFavorite(final boolean isFavorite, final FavoriteManager.IOnAddOrRemoveFavoriteListener listener) {
        // Without video info neither the favorite change nor its tracking happens.
        if (mPlayer.getVideoInfo() != null) {
            FavoriteManager.getInstance(mContext).addOrCancelFavorite(isFavorite, mPlayer.getVideoInfo().getShowId(), mPlayer.getVideoInfo().getVid(), "PLAY", listener);
            // Tracking is sent right after the request, not from the listener, so it records the
            // click whatever the result; video_type is "show" when the show id is empty and
            // "video" otherwise, as coded.
            followClick("a2h08.8165823.fullplayer.clickthreefav", "fullplayer_clickthreefav",
                    isFavorite ? "on" : "off", TextUtils.isEmpty(mPlayer.getVideoInfo().getShowId()) ? "show" : "video");
        }
    }

    /**
     * Used by changeFavorite; it checks video info again and sends a play-page control event
     * carrying spm, vid, show id, favorite state and video type.
     */
    private void followClick(String spmValue, String pageName, String state, String type) {
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("spm", spmValue);
            properties.put("vid", mPlayer.getVideoInfo().getVid());
            properties.put("showid", mPlayer.getVideoInfo().getShowId());
            properties.put("favorite_state" , state);
            properties.put("video_type" , type);
            AnalyticsApi.sendControlEvent("page_playpage", pageName, properties);
        }
    }

    /**
     * 点击Spm
     * @param spmValue
     * @param pageName
     */
    @Override
    public void trackShareClick(String spmValue, String pageName) {
        if (mPlayer.getVideoInfo() != null) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("spm", spmValue);
            properties.put("vid", mPlayer.getVideoInfo().getVid());
            AnalyticsApi.sendControlEvent("page_playpage", pageName, properties);
        }
    }


    @Override
    public void trackSubtitleSwitchClick(String spmValue, String pageName) {
        if (mPlayer.getVideoInfo() != null){
            HashMap<String, String> properties = new HashMap<>();
            properties.put("spm", spmValue);
            properties.put("vid", mPlayer.getVideoInfo().getVid());
            // Reads the stored subtitle_switch preference with default 1, so with nothing stored
            // it reports "on"; any stored value other than 1 reports "off".
            properties.put("switch" , PreferenceUtil.getPreferenceInt("subtitle_switch", 1) == 1 ? "on" : "off");
            AnalyticsApi.sendControlEvent("page_playpage", pageName, properties);
        }
    }



    @Override
    public void trackDownloadClick(int popUp) {
        if (mPlayer.getVideoInfo() != null){
            String logMessage = "trackDownloadClick popup=" + popUp;
            String spmValue = "a2h08.8165823.fullplayer.fullscreendownloadclick";
            String pageName = "fullscreendownloadclick";
            HashMap<String, String> properties = new HashMap<>();
            properties.put("spm", spmValue);
            properties.put("popup",String.valueOf(popUp));

            // Unlike the other trackers, vid and show id come from the bus-requested player data
            // rather than from mPlayer.
            PlayerData info = requestPlayerData();
            String vid = info.getSdkVideoInfo().getVid();
            String showId = info.getSdkVideoInfo().getShowId();

            // Each id is added only when not null, so the event may lack the vid or show_id key.
            if(vid != null){
                properties.put("vid",vid);
            }
            if (showId != null){
                properties.put("show_id",showId);
            }
            AnalyticsApi.sendControlEvent("page_playpage", pageName, properties);
        }
    }

    @Override
    public void downloadVipClick() {
        if (mPlayer.getVideoInfo() != null){
            String spmValue = "a2h08.8165823.fullplayer.vipdownload";
            String pageName = "vipdownload";
            HashMap<String, String> properties = new HashMap<>();
            properties.put("spm", spmValue);
            properties.put("vid", mPlayer.getVideoInfo().getVid());
            properties.put("showid", mPlayer.getVideoInfo().getShowId());
            // The VIP flag is sent as the string "1" or "0".
            properties.put("isvip", String.valueOf(UserHelper.isVip() ? 1 : 0));
            AnalyticsApi.sendControlEvent("page_playpage", pageName, properties);
        }
    }


    @Override
    public void trackSettingClick(String eventName, String spm, String state) {
        // The caller chooses event name, spm and state; this method only adds vid and show id from
        // the current video.
        if (mPlayer.getVideoInfo() != null){
            HashMap<String, String> properties = new HashMap<>();
            properties.put("spm", spm);
            properties.put("vid", mPlayer.getVideoInfo().getVid());
            properties.put("showid", mPlayer.getVideoInfo().getShowId());
            properties.put("state", state);
            AnalyticsApi.sendControlEvent("page_playpage", eventName, properties);
        }
    }


    /**
     * Saves the mode first, so setScreenMode later re-reads the same value, then posts it sticky
     * under "value"; updateCanvasBtn in this class subscribes to the same type and refreshes the
     * view's button.
     */
    public void changeCanvas(int state) {
        PreferenceUtil.savePreference("screen_mode", state);
        Event event = new Event("kubus://player/notification/notify_change_video_cut_mode");
        Map<String,Object> map = new HashMap<>();
        map.put("value",state);
        event.data = map;
        mPlayerContext.getEventBus().postSticky(event);
    }


    /************
     Subscribe
     *************/
    @Subscribe(eventType = "kubus://function/notification/func_hide", priority = 1, threadMode = ThreadMode.POSTING)
    public void hide(Event event) {
        // Priority-1 handler run on the posting thread; it only forwards to the view.
        moreView.hide();
    }

    @Subscribe(eventType = "kubus://function/notification/func_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void showFragment(Event event) {
        moreView.show();
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // Every real video start re-checks enhancement for the new video; setScreenMode reacts to
        // the same notification.
        updateEnhance();
    }

    public void updateEnhance() {
        float defaultValue = 0.7f;
        // The strength defaults to 0.7 and is replaced by ScreenUtil's value for the video's
        // category when video info exists.
        SdkVideoInfo playInfo = getPlayer().getVideoInfo();
        if (playInfo != null) {
            defaultValue = ScreenUtil.getEnhanceValue(playInfo.getCid());
        }
        // The U button is allowed only when the player can use this playback path, lock playing is
        // off, and the video is not panorama, not hardware-decoded and hasDolbyStream() is false.
        boolean isCanShowUButton = PlayerSupport.canUseUplayerPlayback(getPlayerContext(), getPlayer().getVideoInfo())
                && !isLockPlaying() && !getPlayer().getVideoInfo().isPanorama()
                && !getPlayer().getVideoInfo().isUsingHardwareDecode()
                && !getPlayer().getVideoInfo().hasDolbyStream();

        // Enhancement is applied only when the U button is allowed and isUSwitchOpen(0) reports
        // the switch open; otherwise nothing changes here.
        if (isCanShowUButton && DetailUtils.isUSwitchOpen(0)) {
            enhanceController.applyEnhance(defaultValue);
        }
    }

    /**
     * Toggles the U switch: when open it stores u_switch 0, stops the controller and tracks
     * closing; when closed it stores 1, starts at the category strength and tracks opening.
     */
    public void changeUPlus() {
        float defaultValue = 0.7f;
        SdkVideoInfo playInfo = getPlayer().getVideoInfo();
        if (playInfo != null) {
            defaultValue = ScreenUtil.getEnhanceValue(playInfo.getCid());
        }

        // The branch follows isUSwitchOpen(0), and each branch writes the opposite value to
        // u_switch, so two calls in a row leave the stored switch where it started.
        boolean uSwith = DetailUtils.isUSwitchOpen(0);
        String logMessage = "doClickUBtn().isUSwitchOpen:" + uSwith;
        if (uSwith) {
            PreferenceUtil.savePreference(
                    "u_switch", 0);
            enhanceController.stop();
            trackClickEventWithVid("关闭U+", "player.closeuplus");
        } else {
            PreferenceUtil.savePreference(
                    "u_switch", 1);
            enhanceController.start(defaultValue);
            trackClickEventWithVid("开启U+", "player.openuplus");
        }
    }

    /**
     * 弹出举报确认对话框
     */
    public void doClickReportBtn() {
        // The dialog is stored in a field so both listeners can dismiss it; each call replaces the
        // previous instance.
        reportDialog = new YoukuPlayerTipDialog("您确定要举报当前视频吗？", "去举报", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the dialog, hides the panel and asks over the bus for the
                // report page.
                reportDialog.dismissAllowingStateLoss();
                moreView.hide();
                mPlayerContext.getEventBus().post(new Event("kubus://detail/request/request_show_detail_report_page"));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only hides the panel and dismisses the dialog.
                moreView.hide();
                reportDialog.dismissAllowingStateLoss();
            }
        });

        reportDialog.showDialog(mActivity);
    }

    /**
     * Holds the latest report dialog; doClickReportBtn is the only writer.
     */
    YoukuPlayerTipDialog reportDialog;

    public void changeAudioMode() {
        // No subscriber in this class handles this request; the plugin only posts it.
        Event event = new Event("kubus://audio/request/change");
        mPlayerContext.getEventBus().post(event);
    }

    /**
     * 根据Activity和vid进行打点
     */
    public void trackClickEventWithVid(final String arg1, final String spm) {
        HashMap<String, String> ut_para = new HashMap<String, String>();
        // Uses "" as vid when no video info exists, so the tracking map always carries a vid key.
        String vid = (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getVid() : "";
        ut_para.put("vid", vid);
        Track.trackOnclick(mActivity, arg1, "大屏播放", ut_para, spm);
    }


    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDestroy(Event event) {
        // After this no handler here fires again, even if the view is still shown.
        mPlayerContext.getEventBus().unregister(this);
    }

    @Subscribe(eventType = "request_more_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void showSlideBar(Event event) {
        // Works only outside small-screen mode; in small screen the request is ignored.
        if (!ModeManager.isSmallScreen(mPlayerContext)) {
            Event event2 = new Event("kubus://function/notification/func_show_visible_changed");
            HashMap<String, Object> map = new HashMap<>();
            map.put("visible", true);
            event2.data = map;
            // A sticky visible=true notification goes out before the panel is shown.
            mPlayerContext.getEventBus().postSticky(event2);
            moreView.show();
        }
    }

    @Override
    public void onHide() {
        // When the view reports it is hidden, the player is asked to show its controls again.
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed",priority = 1 ,threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event){
        // The event data is read as an Integer; null data is ignored.
        Integer currentMode = (Integer) event.data;
        if (currentMode != null) {
            switch (currentMode) {
                // Mode 0 hides the panel; every other mode leaves it as it is.
                case 0:
                    moreView.hide();
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_create", "kubus://activity/notification/on_activity_destroy"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        String logMessage = "reset screen_mode event" + event.type;
        // Both activity create and destroy reset screen_mode to 0, so a canvas mode chosen earlier
        // does not carry into a new activity.
        PreferenceUtil.savePreference("screen_mode", 0);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start", "kubus://activity/notification/on_activity_resume"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void setScreenMode(Event event) {
        if (mPlayer != null){
            String logMessage = "screen_mode ON_PLAYER_REAL_VIDEO_START changeCanvas mPlayer.getCurrentState() :" + mPlayer.getCurrentState();
        }
        // The stored mode is re-applied only when the player's state is not 0, 10 or 11; in those
        // states the canvas is left alone.
        if (mPlayer !=null && mPlayerContext.getPlayer().getCurrentState() != 0
                && mPlayer.getCurrentState() != 10
                && mPlayerContext.getPlayer().getCurrentState() != 11) {
            // 点播时，如果屏幕比例切换过，则需要更新状态按钮且按设置生效
            String logMessage = "screen_mode ON_PLAYER_REAL_VIDEO_START changeCanvas  change to screen_mode:" + PreferenceUtil.getPreferenceInt("screen_mode", 0);
            // Goes through changeCanvas, so the value is saved again and posted sticky; e.g. right
            // after an activity create reset this re-posts mode 0.
            changeCanvas(PreferenceUtil.getPreferenceInt("screen_mode", 0));
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_change_video_cut_mode"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void updateCanvasBtn(Event event) {
        // Guards against a missing view before refreshing the canvas button.
        if (moreView!=null)
            moreView.updateCanvasBtn();
    }

    @Override
    public void initStereoBtn() {

        // Only acts on an inflated view and reads the latest sticky stereo state instead of
        // waiting for the next notification.
        if (moreView.isInflated()) {

            //应该从事件中获取 左右声道的可用性状态
            Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://stereo/notification/stereo_channel_btn_state_update");
            if(event!=null&&event.data!=null){
                HashMap<String,Object> data=(HashMap<String,Object>)event.data;
                if(data!=null){
                    // Both flags are unboxed from the map; the button shows only when visible,
                    // video info exists and there is no Dolby stream, and its selection follows
                    // view_enable.
                    boolean visibility = (boolean) data.get("view_visibility");
                    boolean enable = (boolean)data.get("view_enable");
                    if (visibility&&getPlayer().getVideoInfo() != null&&!getPlayer().getVideoInfo().hasDolbyStream()) {
                        moreView.setStereoBtnVisible();
                        if (enable) {
                            moreView.setStereoBtnSlected();
                        } else {
                            moreView.setStereoBtnUnslected();
                        }
                    } else {
                        moreView.setStereoBtnGone();
                    }

                }

            }else{

                // With no sticky event or no data the stereo button is hidden.
                moreView.setStereoBtnGone();
            }

        }

    }

    /**
     * 更新左右声道按钮状态
     * @param event
     */
    @Subscribe(eventType = "kubus://stereo/notification/stereo_channel_btn_state_update",
            sticky = true,
            priority = 1,
            threadMode = ThreadMode.POSTING)
    public void updateStereoBtnState(Event event){
        // Same rules as initStereoBtn, but missing data leaves the button untouched instead of
        // hiding it; keep the two in step when changing either.
        if(moreView.isInflated() && event != null){
            if(event.data!=null){
                HashMap<String,Object> data=(HashMap<String,Object>)event.data;
                if(data!=null){
                    boolean visibility = (boolean) data.get("view_visibility");
                    boolean enable = (boolean)data.get("view_enable");
                    if (visibility && getPlayer().getVideoInfo() != null && !getPlayer().getVideoInfo().hasDolbyStream()) {
                        moreView.setStereoBtnVisible();
                        if (enable) {
                            moreView.setStereoBtnSlected();
                        } else {
                            moreView.setStereoBtnUnslected();
                        }
                    } else {
                        moreView.setStereoBtnGone();
                    }
                }
            }
        }

    }

    @Override
    public void doClickStereoChannelBtn() {
        // Flips the view's selection and posts the new state as a boolean: an unselected button
        // becomes selected and posts true, a selected one becomes unselected and posts false.
        if(!moreView.isStereoBtnSelected()) {
            moreView.setStereoBtnSlected();
            Event eventStereo = new Event("kubus://stereo/notification/on_click_stereo_channel_btn_state");
            eventStereo.data = true;
            getPlayerContext().getEventBus().post(eventStereo);
        }
        else {
            moreView.setStereoBtnUnslected();
            Event eventStereo = new Event("kubus://stereo/notification/on_click_stereo_channel_btn_state");
            eventStereo.data = false;
            getPlayerContext().getEventBus().post(eventStereo);
        }
    }

    @Override
    public void danmaSettingClickTrack() {
        // vid and uid fall back to "" so the tracking map never gets null values from them.
        String vid = "";
        if (mPlayer.getVideoInfo() != null){
           vid = mPlayer.getVideoInfo().getVid();
        }

        String uid = "";
        if (UserHelper.getUserID() != null){
            uid = UserHelper.getUserID();
        }
        String spm = "a2h08.8165823.fullplayer.danmusetting2";
        String pageName = "danmusetting2";
        int ABTestFlag = 0;

        // The A/B flag stays 0 unless both the danmaku manager and its extra bundle exist; each
        // getDanmakuManager call sends a new bus request, so up to three are made here.
        if (getDanmakuManager() != null && getDanmakuManager().getExtraBundle() != null){
            ABTestFlag = getDanmakuManager().getExtraBundle().getInt("ABTestFlag");
        }

        HashMap<String, String> properties = new HashMap<>();
        properties.put("spm", spm);
        properties.put("vid", vid);
        properties.put("uid", uid);
        properties.put("abtest", String.valueOf(ABTestFlag));
        String logTag = PlayerConstants.LOG_TAG;
        String abTestMessage = "danmakuActivityIconClickTrack ABTestFlag" + ABTestFlag;
        String trackMessage = "arg1 = " + pageName + ", spm = " + spm + ", vid = " + vid + ", uid = " + uid;
        AnalyticsApi.sendControlEvent("page_playpage", pageName, properties);
    }

    @Override
    public DanmakuManager getDanmakuManager() {
        Event e = new Event("kubus://danmaku/notification/get_danmaku_manager");

        try {
            Response response = mPlayerContext.getEventBus().request(e);
            if (response.code == 200) {
                return  (DanmakuManager) response.body;
            } else {
                return null;
            }
        } catch (Exception exception) {
            Log.e("MorePlugin", "exception message : " + exception.getMessage());
        } finally {
            // The request event is released in finally, on every return path.
            mPlayerContext.getEventBus().release(e);
        }
        return null;
    }

    @Override
    public boolean isLockPlaying() {
        // Reads the sticky lock-play event; with none posted the result is false.
        boolean lock = false;
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        if (event != null) {
            lock = (Boolean) event.data;
        }
        return lock;
    }

    @Override
    public boolean shouldShowReport() {
        // Always returns true, so the report entry is never hidden by this check.
        boolean isShow = true;
        return isShow;
    }

    /**
     * 更新锁屏播放按钮状态
     */
    @Subscribe(eventType = "kubus://audio/request/response_lock_play_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void updateLockPlayBtnState(Event event) {
        // Bus updates delegate to the same method the view calls, so both refresh the button one
        // way.
        updateLockPlayBtnState();
    }

    @Override
    public void updateLockPlayBtnState() {
        // Does nothing until the view is inflated; the button shows for playable videos that are
        // not RTMP.
        if (moreView.isInflated()){
            boolean isShow = PlayerSupport.isPlayable(getPlayer().getVideoInfo()) && !getPlayer().getVideoInfo().isRTMP();
            if (isShow) {
                moreView.setLockPlayBtnVisible();
                boolean isOn = isLockPlaying();
                // The button is disabled while in DLNA mode, while its on state still follows
                // isLockPlaying.
                boolean isEnable = !ModeManager.isDlna(getPlayerContext());
                String logMessage = "updateLockPlayState: open=" + isOn + " enable=" + isEnable;
                moreView.updateLockPlayBtn(isOn,isEnable);
            } else {
                moreView.setLockPlayBtnGone();
            }
        }
    }

    @Override
    public void openDownload() {
        String logMessage = "onClickDownload   : " + mPlayerContext;
        // Posts the cache request, then hides the panel.
        mPlayerContext.getEventBus().post(new Event("kubus://cache/request/request_cache_show"));
        moreView.hide();
    }

    @Override
    public void openShare() {
        // Posts the share request, then hides the panel.
        mPlayerContext.getEventBus().post(new Event("request_share_show"));
        moreView.hide();

    }

    /**
     * 直接向PlayerContext#getEventBus()请求PlayerData获取当前播放的视频信息
     */
    public PlayerData requestPlayerData() {
        // Synchronous bus request whose body is cast to PlayerData; changeKanDan treats a null
        // result as no data.
        Event event = new Event("kubus://player/request/getyouku_video_info");
        return (PlayerData) EventDispatcher.requestBody(mPlayerContext, event);
    }

    @Override
    public void trackExposure(String spm, String pageName) {
        // Checks video info through the player context, then fills each field with "" when its
        // value is missing, and sends a custom play-page event with id 2201.
        if (getPlayerContext().getPlayer().getVideoInfo() != null){
            HashMap<String, String> properties = new HashMap<>();
            properties.put("spm", spm);
            properties.put("vid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getVid() : "");
            properties.put("uid", (UserHelper.getUserID() != null) ? UserHelper.getUserID() : "");
            properties.put("showid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, pageName, "", "", properties);
        }
    }

    @Override
    public void trackCanvasSetting(int state) {
        // The spm and event name come from the mode: state 4 gives "screen_overflow", and unknown
        // states such as 2 fall back to the original-mode values.
        if (getPlayerContext().getPlayer().getVideoInfo() != null){
            HashMap<String, String> properties = new HashMap<>();
            properties.put("spm", screenSpm(state));
            properties.put("vid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getVid() : "");
            properties.put("uid", (UserHelper.getUserID() != null) ? UserHelper.getUserID() : "");
            properties.put("showid", (mPlayer.getVideoInfo() != null) ? mPlayer.getVideoInfo().getShowId() : "");
            AnalyticsApi.sendControlEvent("page_playpage", screenPageName(state), properties);
        }
    }

    /**
     *  屏幕模式埋点事件对象
     * @param state
     * @return
     */
    private String screenSpm(int state){
        String spmValue ;
        // Only 0, 1 and 4 have their own spm; every other state maps like 0.
        switch (state) {
            case 0:
                spmValue = "a2h08.8165823.fullplayer_screen_originally";
                break;
            case 1:
                spmValue = "a2h08.8165823.fullplayer_screen_stretching";
                break;
            case 4:
                spmValue = "a2h08.8165823.fullplayer_screen_overflow";
                break;
            default:
                spmValue = "a2h08.8165823.fullplayer_screen_originally";
                break;
        }
        return spmValue;
    }

    /**
     *  屏幕模式埋点事件对象
     * @param state
     * @return
     */
    private String screenPageName(int state){
        String pageName;
        // Must list the same states as screenSpm so the page name and spm of a canvas event agree.
        switch (state) {
            case 0:
                pageName = "screen_originally";
                break;
            case 1:
                pageName = "screen_stretching";
                break;
            case 4:
                pageName = "screen_overflow";
                break;
            default:
                pageName = "screen_originally";
                break;
        }
        return pageName;
    }


}
