/*
 * Screen-lock plugin that owns a LockScreenView holding the lock button and listens on the player
 * event bus to decide when the button appears. Toggling the lock posts a sticky lock-state event,
 * sets the button's selected state and restarts a five-second auto-hide timer. Unless child mode
 * or only-full-screen is set, it also disables or re-enables orientation changes. While locked, a
 * back press unlocks, requests screen mode 0 and releases the event. The plugin is disabled
 * without video info or for panoramic video, and the view refuses to show then.
 */
package com.youku.pad.player.plugin.lockscreen;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.player.PlayerStateManager;
import com.youku.player.Track;
import com.youku.playerservice.Player;

import java.util.HashMap;

public class LockScreenPlugin extends AbsPlugin {

    private LockScreenView lockScreenView;
    private Player mPlayer;
    private Activity mActivity;
    private Handler mHandler;
    public LockScreenPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        // The plugin registers on the event bus so that its @Subscribe methods receive events;
        // Handler() binds to the constructing thread's looper, so construction must happen on a
        // looper thread.
        super(playerContext, pluginConfig);
        mActivity = playerContext.getActivity();
        mPlayer = playerContext.getPlayer();
        lockScreenView = new LockScreenView(playerContext.getActivity(), playerContext.getLayerManager(),mLayerId);
        lockScreenView.setPlugin(this);
        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;
        mHandler = new Handler();
    }


    @Override
    public boolean isEnable() {
        return mPlayer.getVideoInfo() != null && !mPlayer.getVideoInfo().isPanorama();
    }

    public boolean isLockScreen() {
        return ModeManager.isLockScreen(getPlayerContext());
    }
    @Subscribe(eventType = {"kubus://player/notification/notify_screen_lock_show_change",
            "kubus://player/notification/notify_control_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenLockVisibility(Event event) {
        // While locked, these visibility events are ignored and the button is left to taps and the
        // auto-hide timer.
        if (isLockScreen())
            return;
        // On Android 7 or later in multi-window mode, a showing button is hidden. Otherwise, only
        // in playStateSecondary does the event's Boolean data decide: true shows the button unless
        // DLNA is active, and false hides it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&  //android7以上
                getPlayerContext().getActivity().isInMultiWindowMode()&&
                lockScreenView.isShow()){
            lockScreenView.hide();
        }
        else if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
            if (((Boolean) event.data) && !ModeManager.isDlna(getPlayerContext())) {
                lockScreenView.show();
            } else {
                lockScreenView.hide();
            }
        }
    }

    @Subscribe(eventType = "kubus://series/notification/on_screen_status_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenStatusChange(Event event) {
        // Reads the last sticky control-visibility event and acts only if the controls are
        // showing: the button is hidden during ads, shown in playStateSecondary and hidden in any
        // other state.
        Event state = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (state != null && (Boolean) state.data) {
            if (PlayerStateManager.getInstance().isPlayingAd()) {
                lockScreenView.hide();
            } else {
                if (PlayerStateManager.playStateSecondary == PlayerStateManager.getInstance().getPlayState()) {
                    lockScreenView.show();
                } else {
                    lockScreenView.hide();
                }
            }
        }
    }
    public void changeState() {
        // Toggles the lock: a locked screen is unlocked and tracked as an unlock click, and an
        // unlocked one is locked and tracked as a lock click.
        boolean lock = ModeManager.isLockScreen(getPlayerContext());
        new StringBuilder().append("doClickLockBtn ").append(lock ? "unlock" : "lock").toString();
        if (lock) {
            doLockScreen(false);
            trackClickEventWithVid("解锁", "player.unlock");
        } else {
            doLockScreen(true);
            trackClickEventWithVid("锁屏", "player.lock");
        }
    }

    private void doLockScreen(boolean going2LockScreen) {
        String logMessage = "doLockScreen " + going2LockScreen;

        Event state = new Event();
        state.type = "kubus://player/notification/on_screen_lock_state_changed";
        state.data = going2LockScreen;
        // Posted sticky so that subscribers registering later can still read the current lock
        // state.
        getPlayerContext().getEventBus().postSticky(state);

        boolean isChildMode = getPlayerContext().getExtras().getBoolean("childmode");
        boolean isOnlyFullScreen = getPlayerContext().getExtras().getBoolean("isOnlyFullScreen");
        lockScreenView.setState(going2LockScreen);
        scheduleAutoHide();

        // Orientation is locked together with the screen only when neither childmode nor
        // isOnlyFullScreen is set in the extras.
        if (!isChildMode && !isOnlyFullScreen) {
            Event event2;
            if (going2LockScreen) {
                event2 = new Event("kubus://screen/notification/orientation_disable");
                getPlayerContext().getEventBus().post(event2);
            } else {
                event2 = new Event("kubus://screen/notification/orientation_enable");
                getPlayerContext().getEventBus().post(event2);
            }
        }


    }

    private void trackClickEventWithVid(String controlName, String utKey) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The vid is an empty string when the player has no video info.
        map.put("vid", mPlayer.getVideoInfo() != null ? mPlayer.getVideoInfo().getVid() : "");
        Track.trackClickEvent(mActivity, controlName, "大屏播放", map, utKey);
    }
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        if (!isActive())
            return;
    }
    /**
     * Clearing every pending callback first means repeated calls restart the five-second countdown
     * instead of stacking; in DLNA mode the old timer stays cancelled and no new one starts.
     */
    protected void scheduleAutoHide() {
        mHandler.removeCallbacksAndMessages(null);
        if (ModeManager.isDlna(mPlayerContext))
            return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lockScreenView.hide();
            }
        }, 5000L);
    }
    @Subscribe(eventType = "kubus://dlna/notification/on_dlna_mode_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        // event.data must be a Boolean. Entering DLNA hides the button, and leaving it shows the
        // button only in full-screen mode.
        boolean dlna = ((Boolean) event.data);
        if (dlna)
            lockScreenView.hide();
        else if (ModeManager.isFullScreen(getPlayerContext()))
            lockScreenView.show();
    }

    /**
     * A tap hides a showing button immediately; showing it also starts the auto-hide timer.
     */
    public void onSingleTapConfirmed() {
        if (lockScreenView.isShow()) {
            lockScreenView.hide();
        } else {
            lockScreenView.show();
            scheduleAutoHide();
        }
    }
    @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 100, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // Acts only while locked, by unlocking, requesting screen mode 0 and releasing the event;
        // when unlocked, the back press passes through untouched.
        if (isLockScreen()) {//锁屏时，物理返回键点击无效，将锁屏取消
            doLockScreen(false);
            ModeManager.changeScreenMode(getPlayerContext(), 0);
            mPlayerContext.getEventBus().release(event);
        }
    }
}
