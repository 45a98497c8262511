package com.youku.oneplayerbase.plugin.systemui;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class SystemUiPlugin extends AbsPlugin {


    private SystemUiHelper systemUiHelper;
    private Activity mActivity;

    public SystemUiPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        ILMLayerManager layerManager = playerContext.getLayerManager();
        if(layerManager != null){
            try {
                mLayerContainer = (ViewGroup) layerManager.getLayerById(mLayerId, mContext).getUIContainer();
                if(mLayerContainer != null){
                    systemUiHelper = new SystemUiHelper(mLayerContainer);
                    mAttachToParent = true;

                }
            } catch (LMLayerDataSourceException e) {
                e.printStackTrace();
            }
        }
        if(systemUiHelper != null){
            playerContext.getEventBus().register(this);
        }
        mActivity = playerContext.getActivity();
    }


    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        Integer modeObj  = (Integer) event.data;
        if(modeObj == null){
            return;
        }
        int mode = modeObj.intValue();
        switch (mode){
            case 0:
                if (!ModeManager.isInMultiWindowMode(mPlayerContext)){
                    systemUiHelper.showSystemUi();
                }else {
                    systemUiHelper.hideSystemUi();
                }
                break;
            case 1:
            case 2:
                systemUiHelper.hideSystemUi();
                break;
            default:
                break;
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onControlHide(Event event) {
        if(ModeManager.isFullScreen(mPlayerContext)
                || ModeManager.isVerticalFullScreen(mPlayerContext)
                || ModeManager.isInMultiWindowMode(mPlayerContext)){
            systemUiHelper.hideSystemUi();
        }
    }


    @Subscribe(eventType = {"kubus://activity/notification/on_activity_resume"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onResume(Event event) {
        if(ModeManager.isFullScreen(mPlayerContext)
                || ModeManager.isVerticalFullScreen(mPlayerContext)
                || ModeManager.isInMultiWindowMode(mPlayerContext)){
            systemUiHelper.hideSystemUi();
        }
    }


    @Subscribe(eventType = {"kubus://activity/notification/on_activity_start"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onStart(Event event) {
        if(ModeManager.isFullScreen(mPlayerContext)
                || ModeManager.isVerticalFullScreen(mPlayerContext)
                || ModeManager.isInMultiWindowMode(mPlayerContext)){
            systemUiHelper.hideSystemUi();
        }
    }


    @Subscribe(eventType = {"kubus://activity/notification/on_activity_stop"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onStop(Event event) {
        if(ModeManager.isFullScreen(mPlayerContext)
                || ModeManager.isVerticalFullScreen(mPlayerContext)
                || ModeManager.isInMultiWindowMode(mPlayerContext)){
            systemUiHelper.hideSystemUi();
        }
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_pause"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onPause(Event event) {
        if(ModeManager.isFullScreen(mPlayerContext)
                || ModeManager.isVerticalFullScreen(mPlayerContext)
                || ModeManager.isInMultiWindowMode(mPlayerContext)){
            systemUiHelper.hideSystemUi();
        }
    }


    @Subscribe(eventType = {"kubus://systemui/notification/system_ui_hide"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void hideSystemUi(Event event) {
        systemUiHelper.hideSystemUi();
    }



}
