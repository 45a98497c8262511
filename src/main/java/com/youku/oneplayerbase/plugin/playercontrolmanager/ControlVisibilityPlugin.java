/*
 * Decides when the player's control layer is shown or hidden by posting a sticky
 * "notify_control_show_change" event whose boolean data is the new visibility, and that sticky
 * event is the only record of the current state, read back on taps and new requests. Showing also
 * schedules an automatic hide after 5000 ms on a Handler, and every later show or continue request
 * cancels and restarts that timer. The bus subscriptions route taps, ad start, lock changes, DLNA
 * changes, video start and explicit show/hide requests into showControl and hideControl. DLNA mode
 * disables tap toggling and the auto-hide timer.
 */
package com.youku.oneplayerbase.plugin.playercontrolmanager;

import android.os.Handler;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

/**
 * 控制Control的显示、隐藏逻辑
 */
public class ControlVisibilityPlugin extends AbsPlugin {
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the plugin;
     * it holds the pending auto-hide task.
     */
    private Handler mHandler;

    public ControlVisibilityPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // Registering here lets the @Subscribe methods below receive bus events from construction
        // on.
        getPlayerContext().getEventBus().register(this);
        mAttachToParent = true;
        mHandler = new Handler();
    }

    /**
     * Toggles from the sticky state: data true means visible, so hide; a missing event or false
     * means show. For example, before any show/hide was ever posted, a tap shows the controls.
     */
    public void onSingleTapConfirmed() {
        if (ModeManager.isDlna(mPlayerContext)) {  //dlna模式下，禁用单击操作
            return;
        }
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (event != null && (boolean) event.data) {
            hideControl();
        } else {
            showControl();
        }
    }

    public void showControl() {
        Event event = new Event("kubus://player/notification/notify_control_show_change");
        event.data = true;
        mPlayerContext.getEventBus().postSticky(event);
        // Every show restarts the 5 s countdown, so repeated shows keep the controls up longer
        // instead of hiding early.
        scheduleAutoHide();
    }

    public void hideControl() {
        Event event = new Event("kubus://player/notification/notify_control_show_change");
        event.data = false;
        mPlayerContext.getEventBus().postSticky(event);
    }

    protected void scheduleAutoHide() {
        // Clearing all pending messages keeps at most one auto-hide queued; without it an older
        // timer could hide controls shown again just now.
        mHandler.removeCallbacksAndMessages(null);
        if (!ModeManager.isDlna(mPlayerContext)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The DLNA check is repeated when the timer fires because the mode may have
                    // changed during the 5 seconds.
                    if (mPlayerContext == null) {
                        return;
                    }
                    if (!ModeManager.isDlna(mPlayerContext)) {
                        hideControl();
                    }
                }
            }, 5000);
        }
    }

    @Subscribe(eventType = {"ContinueShowControl", "kubus://player/request/show_control_continue"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void continueShowControl(Event event) {
        // Extends the visible time without posting a new show event.
        scheduleAutoHide();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_ad_play_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayAD(Event event) {
        hideControl();
    }

    @Subscribe(eventType = {"kubus://player/request/show_control"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void showControl(Event event) {
        // Show requests are ignored while the screen is locked; onScreenLockStateChange hides on
        // lock and shows on unlock.
        if (!ModeManager.isLockScreen(getPlayerContext())) {
            showControl();
        }
    }

    @Subscribe(eventType = {"kubus://player/request/hide_control"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void hideControl(Event event) {
        hideControl();
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_lock_state_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenLockStateChange(Event event) {
        // The event data must be a Boolean; a null value fails when unboxed.
        boolean lock = (boolean) event.data;
        if (lock) {
            hideControl();
        } else {
            showControl();
        }
    }

    @Subscribe(eventType = {"kubus://gesture/notification\uff0fon_gesture_single_tap"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onGestureSingleTap(Event event) {
        onSingleTapConfirmed();
    }

    /**
     * Runs on the main thread, unlike the other handlers. Entering DLNA drops any pending
     * auto-hide and shows the controls; leaving DLNA changes nothing here.
     */
    @Subscribe(eventType = {"kubus://player/notification/on_dlna_mode_change"}, priority = 1, threadMode = ThreadMode.MAIN)
    public void onDlnaModeChange(Event event) {
        boolean isDlna = (boolean) event.data;
        if (isDlna) {
            mHandler.removeCallbacksAndMessages(null);
            showControl();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        //非竖屏片源需要退出竖屏全屏
        if (ModeManager.isVerticalFullScreen(getPlayerContext())
                && !getPlayerContext().getPlayer().getVideoInfo().isVerticalVideo()) {
            ModeManager.changeScreenMode(getPlayerContext(), 0);
        }
        // Posting a request instead of calling showControl directly routes it through
        // showControl(Event) and its lock-screen check; feeds mode gets no automatic show.
        if(!mPlayerContext.getPlayer().isFeedsMode()){
            getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control"));
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // Hides only when the controls are currently visible, so no redundant false state is
        // posted.
        Event e = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (e != null && (boolean) e.data) {
            hideControl();
        }
    }
}
