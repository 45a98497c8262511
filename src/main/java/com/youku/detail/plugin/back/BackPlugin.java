/*
 * Handles back actions and pinch gestures for the player, choosing between leaving the player,
 * finishing the activity, switching screen mode, or changing the picture's cut mode. Both the back
 * button event and the activity back press go through back(), which reads the current mode from
 * the sticky screen-mode event and passes it to handleScreenMode. Pinch gestures either switch
 * between small and full screen or change the cut mode, which changeCanvas saves to the
 * "screen_mode" preference and broadcasts as a sticky event. shouldFinishActivity is the single
 * rule for whether leaving full screen closes the activity.
 */
package com.youku.detail.plugin.back;

import com.draralor.utils.Util;
import com.youku.detail.ui.YoukuPlayerActivity;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.plugin.statistics.PlayerStatisticsPlugin;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.service.network.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class BackPlugin extends AbsPlugin {

    public BackPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        this.mAttachToParent = true;
        // Registering in the constructor lets the @Subscribe methods receive events as soon as the
        // plugin exists.
        mPlayerContext.getEventBus().register(this);
    }

    /**
     * 后退按钮点击事件
     */
    @Subscribe(eventType = {"kubus://player/notification/on_player_back_click"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void back(Event event) {
        back();
    }
    public void back() {
        // Stays 0, the small-screen case, when no screen-mode event has been posted yet.
        int currentScreen = 0;
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
        if(event != null){
            currentScreen = (Integer) event.data;
        }

        handleScreenMode(currentScreen);
    }

    public void handleScreenMode(int currentScreen){
        // Any value other than 0, 1 or 2 falls through with no action.
        switch (currentScreen) {
            case 0:
                //小屏模式，直接退屏
                if (mPlayerContext.getPlayer().getVideoInfoRequest() != null) {
                    mPlayerContext.getPlayer().getVideoInfoRequest().cancel();
                }
                mPlayerContext.getPlayer().release();
                // The cast needs the player track to be a PlayerStatisticsPlugin.
                PlayerStatisticsPlugin playerStatisticsPlugin = (PlayerStatisticsPlugin) mPlayerContext.getPlayerTrack();
                playerStatisticsPlugin.onBackKey();
                AppUtils.jumpToHome(getPlayerContext().getActivity());
                break;
            case 1:
            case 2:
                //全屏模式，满足条件时退出整个Activity，否则先退回小屏
                if (shouldFinishActivity()) {
                    getPlayerContext().getActivity().finish();
                } else {
                    ModeManager.changeScreenMode(mPlayerContext, 0);
                }
        }
    }

    private boolean shouldFinishActivity(){
        PlayVideoInfo2 playVideoInfo = getPlayerContext().getPlayer().getPlayVideoInfo();
        // True when any one holds: play type 1 without Wi-Fi, a cached video without a network, a
        // live pad activity, an activity allowing close from full screen, or one of three "from"
        // values; the host must be a YoukuPlayerActivity.
        return ((playVideoInfo != null && playVideoInfo.getPlayType() == 1 && !Util.isWifi())//引导Mini流量观看给出的播放标志
                || (getPlayerContext().getPlayer().getVideoInfo().isCached() && !Util.hasInternet())//播放离线视频但是没有网络
                || ((YoukuPlayerActivity)getPlayerContext().getActivity()).isLivePad()
                )
                || ((YoukuPlayerActivity)getPlayerContext().getActivity()).canBackCloseWhenFull() //全屏时返回即退出Activity
                || "from_personalized".equals(((YoukuPlayerActivity)getPlayerContext().getActivity()).getFrom())
                || "from_xingqiu".equals(((YoukuPlayerActivity)getPlayerContext().getActivity()).getFrom())
                || "from_interaction_tab".equals(((YoukuPlayerActivity) getPlayerContext().getActivity()).getFrom());
    }

    /**
     * 返回键事件
     */
    @Subscribe(eventType = {"kubus://activity/notification/on_activity_back_press"}, threadMode = ThreadMode.POSTING, priority = 25)
    public void onBackPressed(Event event) {
        back();

        //阻止其他页面接收此事件
        PlayerContext playerContext = mPlayerContext;
        // The bus is released only when the context and its bus are present.
        if (playerContext != null && playerContext.getEventBus() != null) {
            playerContext.getEventBus().release(event);
        }
    }

    @Subscribe(eventType = { "kubus://gesture/notification\uff0fon_gesture_scale_end" },//手势缩放
            threadMode = ThreadMode.POSTING, priority = 1)
    public void onGestureScaleEnd(Event event) {
        if (ModeManager.isSmallScreen(mPlayerContext)
                || ModeManager.isVerticalFullScreen(mPlayerContext)) {
            handleScaleEndOutsideFullScreen(event);
        } else if (ModeManager.isFullScreen(mPlayerContext)) {
            // event.data must be a Boolean, where true means the pinch scaled outward.
            boolean isScaleOut = ((Boolean) event.data).booleanValue();
            if (isScaleOut) {
                // Example: pinching out with screen_mode 0 or 1 saves 4, while any other value
                // does nothing; pinching in with 1 or 4 saves 0, and any other value leaves full
                // screen.
                if (PreferenceUtil.getPreferenceInt("screen_mode", 0) == 0|| PreferenceUtil.getPreferenceInt("screen_mode", 0) == 1) {
                    changeCanvas(4);//填充屏幕
                }
            } else {
                if (PreferenceUtil.getPreferenceInt("screen_mode", 0) == 1 || PreferenceUtil.getPreferenceInt("screen_mode", 0) == 4) {
                    changeCanvas(0);//原始比例
                } else {
                    if(shouldFinishActivity()){
                        getPlayerContext().getActivity().finish();
                    }else {
                        ModeManager.changeScreenMode(mPlayerContext, 0);//小屏
                    }

                }

            }
        }
    }

    private void handleScaleEndOutsideFullScreen(Event event){
        // Same Boolean payload as in onGestureScaleEnd.
        boolean isScaleOut = ((Boolean) event.data).booleanValue();
        if (isScaleOut) {
            //缩放出，进入全屏
            ModeManager.changeScreenMode(mPlayerContext, 1);
        } else {
            //缩放回，退出Activity或回到小屏
            if(shouldFinishActivity()){
                getPlayerContext().getActivity().finish();
            }else {
                ModeManager.changeScreenMode(mPlayerContext, 0);
            }

        }
    }

    /**
     * 设置视频画面比例
     */
    public void changeCanvas(int type) {
        // The mode is saved before the event is posted sticky, so subscribers that register later
        // still receive the latest value under the "value" key.
        PreferenceUtil.savePreference("screen_mode", type);
        Event event = new Event("kubus://player/notification/notify_change_video_cut_mode");
        Map<String, Object> data = new HashMap<>();
        data.put("value", type);
        event.data = data;
        mPlayerContext.getEventBus().postSticky(event);
    }
}
