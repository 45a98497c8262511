package com.youku.oneplayerbase.plugin.backkey;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

/**
 *    通过模式切换实现 back 功能
 */
public class BackKeyPlugin extends AbsPlugin {

    public BackKeyPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mAttachToParent = true;
        getPlayerContext().getEventBus().register(this);
    }

    // player消息
    @Subscribe(eventType = {"kubus://player/notification/on_player_back_click"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void back(Event event){
        back();
    }

    @Subscribe(eventType = {"kubus://gesture/notification\uff0fon_gesture_scale_end"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onGestureScaleEnd(Event event){
        boolean detectFull = (boolean)event.data;
        if(detectFull){
            ModeManager.changeScreenMode(mPlayerContext, 1);
        }else {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        }
    }

    public void back() {
        if(isActive()){
            Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
            if(event != null){
                handleBackMode((int) event.data);
            }else {
                handleBackMode(0);
            }
        }
    }



    public void handleBackMode(int mode){
        switch (mode){
            case 0:  // 默认模式
                // 非全屏模式back键直接退出activity
                getPlayerContext().getActivity().finish();
                break;
            case 1:  //全屏
            case 2:
                // 改变模式到正常模式
                ModeManager.changeScreenMode(mPlayerContext, 0);
                break;
            default:
                break;
        }
    }

    // activity 消息
    @Subscribe(eventType = {"kubus://activity/notification/on_activity_back_press"}, threadMode = ThreadMode.POSTING, priority = 25)
    public void onBackPressed(Event event) {
        back();
        if(isActive()){
            mPlayerContext.getEventBus().release(event);
        }
    }


}
