/*
 * Keeps the control layer's visibility in one sticky notify_control_show_change event whose
 * boolean data says whether controls are shown. Tap and new-request handlers read that sticky
 * value back. Each show starts a 5000 ms countdown on a Handler that posts the hidden state again.
 * DLNA mode stops tap toggling and countdown scheduling. Ad starts, screen lock and requests to
 * hide all post the hidden state.
 */
package com.youku.player2.plugin.playercontrolmanager;

import android.os.Handler;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

/**
 * controller 插件。限制控制层显示隐藏
 */

public class ControlManagerPlugin extends AbsPlugin {

    private Handler mHandler;

    public ControlManagerPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        getPlayerContext().getEventBus().register(this);
        mAttachToParent = true;
        // Handler() binds to the Looper of the thread that constructs the plugin, so countdown
        // runnables run on that thread.
        mHandler = new Handler();
    }


    public void onSingleTapConfirmed() {
        if (!ModeManager.isDlna(mPlayerContext)) {
            // If no sticky state has been posted yet, controls count as hidden, so the first tap
            // shows them.
            Event getControlShowChange = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
            boolean isShowControl = false;
            if(getControlShowChange != null){
                isShowControl = (boolean)getControlShowChange.data;
            }
            if (isShowControl) {
                hideControl();
            } else {
                showControl();
            }
        }
    }


    /**
     * 显示控制层
     */
    public void showControl() {
        Event showControlChange = new Event("kubus://player/notification/notify_control_show_change");
        showControlChange.data = true;
        mPlayerContext.getEventBus().postSticky(showControlChange);
        startHideCountdown();
    }

    public void hideControl() {
        Event hideControlChange = new Event("kubus://player/notification/notify_control_show_change");
        hideControlChange.data = false;
        // This does not cancel a pending countdown. That runnable still fires later and posts
        // false again.
        mPlayerContext.getEventBus().postSticky(hideControlChange);
    }

    /* 倒计时 */
    protected void startHideCountdown() {
        // Clearing every pending callback first makes each show or continue restart the full
        // delay. For example, a show at 0 s and a continue at 3 s hide the controls at 8 s.
        mHandler.removeCallbacksAndMessages(null);
        if (!ModeManager.isDlna(mPlayerContext)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // DLNA mode is checked again when the runnable fires, because it may have
                    // changed during the delay.
                    if (mPlayerContext != null && !ModeManager.isDlna(mPlayerContext)) {
                        hideControl();
                    }
                }
            }, 5000);
        }
    }

    @Subscribe(eventType = {"kubus://player/request/show_control_continue"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void continueShowControl(Event event) {
        startHideCountdown();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_ad_play_start"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onStartPlayAD(Event event) {
        hideControl();
    }

    @Subscribe(eventType = {"kubus://player/request/show_control"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void showControl(Event event) {
        // Requested shows are ignored while the screen is locked. Unlocking shows the controls
        // directly through onScreenLockStateChange.
        if (!ModeManager.isLockScreen(getPlayerContext())) {
            showControl();
        }
    }

    @Subscribe(eventType = {"kubus://player/request/hide_control"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void hideControl(Event event) {
        hideControl();
    }


    @Subscribe(eventType = {"kubus://player/notification/on_screen_lock_state_changed"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenLockStateChange(Event event) {
        boolean isLocked = (boolean) event.data;
        if (isLocked)
            hideControl();
        else {
            showControl();
        }
    }

    @Subscribe(eventType = {"kubus://gesture/notification\uff0fon_gesture_single_tap"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGestureSingleTap(Event event) {
        onSingleTapConfirmed();
    }

    @Subscribe(eventType = {"kubus://dlna/notification/on_dlna_mode_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        boolean isDlna = (boolean) event.data;
        if (isDlna) {
            // The countdown is cancelled first. If ModeManager already reports DLNA, showControl
            // schedules no new countdown, so the controls stay visible.
            mHandler.removeCallbacksAndMessages(null);
            showControl();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        if (ModeManager.isVerticalFullScreen(getPlayerContext())) {
            if (!getPlayerContext().getPlayer().getVideoInfo().isVerticalVideo()) {
                ModeManager.changeScreenMode(getPlayerContext(), 0);
            }
        }
        if(!mPlayerContext.getPlayer().isFeedsMode()) {
            // This posts a request instead of calling showControl() directly, so the lock-screen
            // check in showControl(Event) still applies.
            getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control"));
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        Event getControlShowChange = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        boolean isShowControl = false;
        if (getControlShowChange != null) {
            isShowControl = (boolean) getControlShowChange.data;
        }
        // Hides only when the sticky state says the controls are shown, so no redundant false
        // state is posted.
        if (isShowControl) {
            hideControl();
        }
    }
}
