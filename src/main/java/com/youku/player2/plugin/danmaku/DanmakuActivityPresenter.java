/*
 * Coordinates the danmaku activity button, title bubble and panel over the player's event bus. The
 * constructor builds both views, inflates the bubble and registers for bus events. Status arrives
 * by event or is read from the DanmakuManager, which getDanmakuManager fetches by a fresh bus
 * request on every call. updateDanmakuActivityState turns a status into a sticky button-visibility
 * event and, only in fullscreen with no screen lock and the control bar hidden, into showing or
 * hiding the bubble title. Bubble shows, bubble clicks and icon clicks are also reported to
 * analytics.
 */
package com.youku.player2.plugin.danmaku;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.youku.analytics.AnalyticsApi;
import com.youku.danmaku.api.DanmakuManager;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.pad.R;
import com.youku.player.apiservice.UserHelper;
import com.youku.player2.data.PlayerData;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.Player;

import java.util.HashMap;

/*
 弹幕沟通逻辑。
*/
public class DanmakuActivityPresenter extends AbsPlugin implements DanmakuActivityViewContract.Presenter {

    private static final String TAG = DanmakuActivityPresenter.class.getSimpleName();

    /**
     * Taken once from the player context at construction; the trackers read the video id from it.
     */
    public Player mPlayer;

    private DanmakuActivityViewContract.View activityView;

    private DanmakuActivityPanelView activityPanelView;

    public DanmakuActivityPresenter(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mPlayer = mPlayerContext.getPlayer();
        // Both views share this plugin's layer id. The bubble is inflated eagerly below; the panel
        // view inflates on first show and needs its presenter set first, because its onInflate
        // calls back into getDanmakuActivityPanel.
        activityView = new DanmakuActivityBubbleView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
        activityView.setPresenter(this);
        activityPanelView = new DanmakuActivityPanelView(mPlayerContext.getContext(), mPlayerContext.getLayerManager(), mLayerId);
        activityPanelView.setDanmakuPresenter(this);
        activityView.inflate();
        mAttachToParent = true;
        // Registered last, so every subscriber method finds both views already built.
        mPlayerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, threadMode = ThreadMode.POSTING, priority = 1, sticky = true)
    public void onNewRequest(Event event) {
        // Resets the remembered bubble text, so the first title of the new request is shown even
        // if it matches the previous request's title.
        activityView.initDanmakuActivityBubble("init");
    }

    private boolean mUserPauseBeforeDanmu = false;
    private boolean isDanmakuDialogShowing = false;

    @Override
    public Player getPlayer() {
        return mPlayer;
    }

    @Override
    public void doClickDanmuActivityBtn() {
        // 显示或更新弹幕活动内容面板
        View danmakuActivityPanel = getDanmakuActivityPanel();
        // The panel is fetched here only to test for null; when one exists, the panel view shows
        // itself and fetches the panel again on its first inflation. With no panel, a toast
        // appears only when the real-time type is 3.
        if (danmakuActivityPanel == null) {
            if (getDanmakuManager() != null && getDanmakuManager().getRealTimeType() == 3) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.danmaku_activity_end_20), Toast.LENGTH_SHORT).show();
            }
        } else {
            activityPanelView.showDanmakuActivityPanel();
        }
    }

    public View getDanmakuActivityPanel() {
        View danmakuActivityPanel = null;
        DanmakuManager danmakuManager = getDanmakuManager();

        if(null != danmakuManager){
            // 获取弹幕活动面板
             danmakuActivityPanel = danmakuManager.getPanelView(mPlayerContext.getActivity(), 1001, null);
        }
        return danmakuActivityPanel;
    }

    public void updateDanmakuActivityState(int status, String statusContent) {
        // When the danmaku button is unsupported, the button and title are hidden whatever the
        // status.
        if (!isSupportDanmakuBtn()) {
            hideDanmakuActivityViews();
        } else {
            // 弹幕活动状态时按钮的的展示
            updateDanmakuButtonState(status, statusContent);
            updateDanmakuTitle(status, statusContent);
        }
    }

    private void updateDanmakuButtonState(int status, String statusContent) {
        // Statuses 0, 1 and 2 show the button and -1 and 3 hide it; any other value posts nothing
        // and leaves the last posted state in place.
        switch (status) {
            case -1:
                postButtonVisibility(false);
                break;
            case 0:
                postButtonVisibility(true);
                break;
            case 1:
                postButtonVisibility(true);
                break;
            case 2:
                postButtonVisibility(true);
                break;
            case 3:
                postButtonVisibility(false);
                break;
        }
    }

    private void updateDanmakuTitle(int status, String statusContent) {
        // Outside fullscreen, under screen lock or with the control bar visible, the title keeps
        // its current state. Example: status 1 in fullscreen, unlocked, with the bar hidden, runs
        // showTitle and then hides the title 3000 ms later.
        if (isFullScreen() && !ModeManager.isLockScreen(getPlayerContext()) && !isControlBarShowing()) {
            switch (status) {
                case -1:
                    activityView.hideTitleWithoutAnimation();
                    break;
                case 0:
                    activityView.hideTitleWithoutAnimation();
                    break;
                case 1:
                    activityView.showTitle(status, statusContent);
                    activityView.fadeOutTitle();
                    break;
                case 2:
                    activityView.showTitle(status, statusContent);
                    activityView.fadeOutTitle();
                    break;
                case 3:
                    activityView.hideTitleWithoutAnimation();
                    break;
            }
        }
    }

    public void requestShowControl() {
        //通知显示控制条
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }


    @Override
    public DanmakuManager getDanmakuManager() {
        // Each call is a separate request and release on the bus, so conditions that call this
        // several times also query it several times. A non-200 code returns null. Any exception,
        // including a null response or a body of another type, is logged and returns null. The
        // finally block releases the event on every path.
        Response response = null;
        Event getDanmakuManagerEvent = new Event("kubus://danmaku/notification/get_danmaku_manager");
        try {
            response = mPlayerContext.getEventBus().request(getDanmakuManagerEvent);
            if (response.code != 200) {
                return null;
            }
            return (DanmakuManager) response.body;
        } catch (Exception e) {
            Log.e(TAG, "exception message : " + e.getMessage());
            return null;
        } finally {
            mPlayerContext.getEventBus().release(getDanmakuManagerEvent);
        }
    }


    // 播放器初始化时，初始化弹幕活动浮层状态
    @Subscribe(eventType = {"kubus://danmaku/notification/danmaku_activity_view_state_init"}, threadMode = ThreadMode.POSTING,
            priority = 1, sticky = true)
    public void initDanmakuActivityViewState(Event event) {
        // Requires fullscreen, a manager, star info and a real-time type other than -1 and 3;
        // otherwise both the button and the title are hidden.
        if (isFullScreen() && getDanmakuManager() != null && getDanmakuManager().hasStarInfo()
                && getDanmakuManager().getRealTimeType() != -1
                && getDanmakuManager().getRealTimeType() != 3) {
            updateDanmakuActivityState(getDanmakuManager().getRealTimeType(), getDanmakuManager().getRealTimeInfo());
        } else {
            hideDanmakuActivityViews();
        }
    }

    public void hideDanmakuActivityViews() {
        postButtonVisibility(false);
        activityView.hideTitleWithoutAnimation();
    }

    @Subscribe(eventType = {"kubus://danmaku/notification/danmaku_activity_panel_btn_and_bubble_show"}, threadMode = ThreadMode.POSTING,
            priority = 1)
    public void showPanelBtnAndBubble(Event event) {
        if (event != null && event.data != null) {
            // The data must be a map holding an Integer under danmaku_activity_status, which is
            // unboxed, and the content String under danmaku_activity_content.
            HashMap<String, Object> msgObj = (HashMap<String, Object>) event.data;
            if (msgObj != null) {
                updateDanmakuActivityState((Integer) msgObj.get("danmaku_activity_status"), (String) msgObj.get("danmaku_activity_content"));
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change"}, threadMode = ThreadMode.POSTING,
            priority = 1, sticky = true)
    public void show(Event event) {
        if (event != null) {
            // The data is cast and unboxed, so it must be a Boolean. The manager's status is
            // reapplied only when the control bar hides in fullscreen with star info, because
            // updateDanmakuTitle does nothing while the bar shows. Unlike the init path, statuses
            // -1 and 3 pass through here and hide the button and title.
            boolean isShow = (Boolean) event.data;
            if (!isShow && isFullScreen() && getDanmakuManager() != null && getDanmakuManager().hasStarInfo()) {
                updateDanmakuActivityState(getDanmakuManager().getRealTimeType(), getDanmakuManager().getRealTimeInfo());
            }
        }
    }

    public void refreshDanmakuTitle() {
        // Same gate as initDanmakuActivityViewState, but only the title is updated and the button
        // is left untouched.
        if (isFullScreen() && getDanmakuManager() != null
                && getDanmakuManager().hasStarInfo()
                && getDanmakuManager().getRealTimeType() != -1
                && getDanmakuManager().getRealTimeType() != 3) {
            updateDanmakuTitle(getDanmakuManager().getRealTimeType(), getDanmakuManager().getRealTimeInfo());
        } else {
            activityView.hideTitleWithoutAnimation();
        }
    }

    public void postButtonVisibility(boolean visible) {
        Event event = new Event("kubus://danmaku/notification/danmaku_activity_btn_state_changed");
        HashMap<String, Boolean> eventData = new HashMap<String, Boolean>();
        eventData.put("view_visibility", visible);
        event.data = eventData;
        // Posted sticky, so the latest visibility stays retrievable from the bus after delivery,
        // the same way isControlBarShowing reads the control-bar state.
        mPlayerContext.getEventBus().postSticky(event);
    }


    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, threadMode = ThreadMode.POSTING,
            priority = 2)
    public void onScreenModeChange(Event event) {
        // Null data ends handling. Mode 0 hides the title at once, modes 1 and 2 recompute it, and
        // other modes are ignored.
        Integer screenMode = (Integer) event.data;
        if (screenMode == null) {
            return;
        }

        switch (screenMode) {
            case 1:
                refreshDanmakuTitle();
                break;
            case 0:
                activityView.hideTitleWithoutAnimation();
                break;
            case 2:
                refreshDanmakuTitle();
                break;
        }

    }

    public boolean isControlBarShowing() {
        Event stickyEvent = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        // With no sticky event yet, the control bar counts as hidden.
        return (stickyEvent != null && (boolean) stickyEvent.data);
    }

    public boolean isFullScreen() {
        return ModeManager.isFullScreen(mPlayerContext);
    }


    public boolean isSupportDanmakuBtn() {
        // 获取playerData
        PlayerData playerData = PlayerSupport.getPlayerData(getPlayerContext());
        // Support requires danmaku to be available for the current manager and player data, no
        // DLNA mode, and player data without the world-cup flag.
        boolean isBaseDanmakuEnable = PlayerSupport.isDanmakuAvailable(getDanmakuManager(), playerData) && !ModeManager.isDlna(getPlayerContext()) && !playerData.isWorldCup();
        return isBaseDanmakuEnable;
    }

    @Override
    public void danmakuActivityBubbleShowTrack(int type, String title) {
        // Missing video info or user id fall back to empty strings, and abTest stays 0 when there
        // is no manager or extra bundle.
        String vid = "";
        if (mPlayer.getVideoInfo() != null) {
            vid = mPlayer.getVideoInfo().getVid();
        }
        String uid = "";
        if (UserHelper.getUserID() != null) {
            uid = UserHelper.getUserID();
        }
        int abTest = 0;
        if (getDanmakuManager() != null && getDanmakuManager().getExtraBundle() != null) {
            abTest = getDanmakuManager().getExtraBundle().getInt("ABTestFlag");
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("spm_item", "a2h08.8165823.fullplayer.danmuhuodongsign");
        map.put("vid", vid);
        map.put("uid", uid);
        map.put("signtype", String.valueOf(type));
        map.put("title", title);
        map.put("abtest", String.valueOf(abTest));
        // Shows are sent as custom event 2201 with the title and the key spm_item, while the click
        // trackers send control events keyed by spm.
        AnalyticsApi.sendCustomEvent("page_playpage", 2201, "", "", "", map);
    }

    //弹幕活动气泡区域点击Tracker
    @Override
    public void danmakuActivityBubbleClickTrack(int type) {
        String vid = "";
        if (mPlayer.getVideoInfo() != null) {
            vid = mPlayer.getVideoInfo().getVid();
        }
        String uid = "";
        if (UserHelper.getUserID() != null) {
            uid = UserHelper.getUserID();
        }

        int abTest = 0;
        if (getDanmakuManager() != null && getDanmakuManager().getExtraBundle() != null) {
            abTest = getDanmakuManager().getExtraBundle().getInt("ABTestFlag");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("spm", "a2h08.8165823.fullplayer.danmuhuodongsign");
        map.put("vid", vid);
        map.put("uid", uid);
        map.put("signtype", String.valueOf(type));
        map.put("abtest", String.valueOf(abTest));
        AnalyticsApi.sendControlEvent("page_playpage", "danmuhuodongsign", map);
    }

    //弹幕插件icon点击tracker
    @Override
    public void danmakuActivityIconClickTrack() {
        String vid = "";
        if (mPlayer.getVideoInfo() != null) {
            vid = mPlayer.getVideoInfo().getVid();
        }
        String uid = "";
        if (UserHelper.getUserID() != null) {
            uid = UserHelper.getUserID();
        }
        int abTest = 0;
        if (getDanmakuManager() != null && getDanmakuManager().getExtraBundle() != null) {
            abTest = getDanmakuManager().getExtraBundle().getInt("ABTestFlag");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("spm", "a2h08.8165823.fullplayer.danmuhuodongdanmuchiicon");
        map.put("vid", vid);
        map.put("uid", uid);
        map.put("abtest", String.valueOf(abTest));
        AnalyticsApi.sendControlEvent("page_playpage", "danmuhuodongdanmuchiicon", map);
    }

    //接收弹幕活动面板显示通知
    @Subscribe(eventType = {"kubus://function/notification/danmaku_activity_panel_show"},
            priority = 1, threadMode = ThreadMode.POSTING)
    public void showDanmakuActivityPanelView(Event event) {
        // Unlike doClickDanmuActivityBtn, this shows the panel without checking that one exists,
        // and then records the icon click.
        activityPanelView.showDanmakuActivityPanel();
        danmakuActivityIconClickTrack();
    }
}
