/*
 * Drives the full-screen lock-screen button from bus events for control visibility, screen mode,
 * DLNA mode and back presses, and from taps forwarded by LockScreenView. changeState flips the
 * lock through doLockScreen, which posts a sticky lock-state event, updates the button's selected
 * state, restarts a 5-second auto-hide timer, and disables or re-enables orientation changes
 * unless the "childmode" or "isOnlyFullScreen" extras are set. Leaving full screen, multi-window
 * mode or a back press while locked each unlock again.
 */
package com.youku.player2.plugin.lockscreen;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.player.Track;
import com.youku.playerservice.Player;

import java.util.HashMap;

public class LockScreenPlugin extends AbsPlugin {
    private LockScreenView lockScreenView;
    /**
     * Created in the constructor on that thread's looper; used only for the delayed auto-hide.
     */
    private Handler mHandler;

    private Activity mActivity;
    private Player mPlayer;

    public LockScreenPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mActivity = playerContext.getActivity();
        mPlayer = playerContext.getPlayer();
        lockScreenView = new LockScreenView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        lockScreenView.setPlugin(this);

        mPlayerContext.getEventBus().register(this);
        mAttachToParent = true;
        mHandler = new Handler();
    }

    public boolean isLockScreen() {
        return ModeManager.isLockScreen(getPlayerContext());
    }

    @Override
    public boolean isEnable() {
        // False when there is no video info or the video is panoramic; LockScreenView.show refuses
        // to show in that case.
        return mPlayer.getVideoInfo() != null && !mPlayer.getVideoInfo().isPanorama();
    }

    @Subscribe(eventType = {"kubus://player/notification/notify_screen_lock_show_change", "kubus://player/notification/notify_control_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenLockVisibility(Event event) {
        // While locked, control visibility changes are ignored so the button stays as it is. In
        // multi-window mode (API 24+) a visible button is hidden. Otherwise, in full screen only,
        // event data true shows the button unless DLNA is active, and false hides it.
        if (isLockScreen()) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && getPlayerContext().getActivity().isInMultiWindowMode()
                && lockScreenView.isShow()) {
            lockScreenView.hide();
            return;
        }
        if (ModeManager.isFullScreen(getPlayerContext())) {
            if ((Boolean)event.data && !ModeManager.isDlna(getPlayerContext())) {
                lockScreenView.show();
            } else {
                lockScreenView.hide();
            }
        }
    }

    public void changeState() {
        // The new state is the inverse of ModeManager's lock state, and each direction sends its
        // own click track.
        boolean preLock = ModeManager.isLockScreen(getPlayerContext());
        String msg = "doClickLockBtn " + (preLock ? "unlock" : "lock");
        if (preLock) {
            doLockScreen(false);
            trackClickEventWithVid("解锁","player.unlock");
        } else {
            doLockScreen(true);
            trackClickEventWithVid("锁屏","player.lock");
        }
    }

    private void doLockScreen(boolean inLock) {
        String msg = "doLockScreen " + inLock;
        // Sticky, so components registered later can read the current lock state.
        Event postEvent = new Event();
        postEvent.type = "kubus://player/notification/on_screen_lock_state_changed";
        postEvent.data = inLock;
        getPlayerContext().getEventBus().postSticky(postEvent);
        boolean isChildMode = getPlayerContext().getExtras().getBoolean("childmode");
        boolean isOnlyFullScreen = getPlayerContext().getExtras().getBoolean("isOnlyFullScreen");
        lockScreenView.setState(inLock);

        // Every toggle restarts the 5-second hide timer.
        scheduleHide();
        if (!isChildMode && !isOnlyFullScreen) {
            // Orientation stays enabled in child mode and in full-screen-only mode, since those
            // extras skip this post.
            getPlayerContext().getEventBus().post(new Event(inLock ? "kubus://screen/notification/orientation_disable" : "kubus://screen/notification/orientation_enable"));
        }

    }

    private void trackClickEventWithVid(String spm,String logType){
        HashMap<String, String> map = new HashMap<>();
        // An empty vid is sent when there is no video info.
        String vid = mPlayer.getVideoInfo()!=null?mPlayer.getVideoInfo().getVid():"";
        map.put("vid", vid);
        Track.trackClick(mActivity, spm, "大屏播放", map,logType);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Ignored while the plugin is inactive or the event has no mode.
        if (isActive()) {
            Integer screenMode = (Integer) event.data;
            if (screenMode != null) {
                updateForScreenMode(screenMode.intValue());
            }
        }
    }

    private void updateForScreenMode(int screenmode) {
        // Acts only when the sticky control-show event says true and DLNA is off. In multi-window
        // mode the button hides and any lock is released. Mode 1 shows the button; any other mode,
        // for example 0, hides it and unlocks if locked.
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        if (event != null && (Boolean)event.data && !ModeManager.isDlna(mPlayerContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && getPlayerContext().getActivity().isInMultiWindowMode()) {
                lockScreenView.hide();
                if (isLockScreen()) {
                    doLockScreen(false);
                }
                return;
            }
            if (screenmode == 1) {
                lockScreenView.show();
            } else {
                lockScreenView.hide();
                if (isLockScreen()) {
                    doLockScreen(false);
                }
            }
        }
    }

    protected void scheduleHide() {
        // Cancels any pending hide first, so only the latest 5-second delay applies; under DLNA no
        // timer is set.
        mHandler.removeCallbacksAndMessages(null);
        if (!ModeManager.isDlna(mPlayerContext)) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    lockScreenView.hide();
                }
            }, 5000);
        }
    }

    @Subscribe(eventType = {"kubus://dlna/notification/on_dlna_mode_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        // Event data true hides the button; false shows it again only in full screen.
        if ((Boolean)event.data) {//dlna模式下要隐藏
            lockScreenView.hide();
        } else if (ModeManager.isFullScreen(getPlayerContext())) {
            lockScreenView.show();
        }
    }

    public void onSingleTapConfirmed() {
        //锁屏按钮- 锁屏时只显示锁屏按钮，点击时切换显示和隐藏状态，5秒自动隐藏
        if (lockScreenView.isShow()) {
            lockScreenView.hide();
        } else {
            lockScreenView.show();
            scheduleHide();
        }
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_back_press"}, priority = 100, threadMode = ThreadMode.POSTING)
    public void onBackPressed(Event event) {
        // At priority 100, a locked back press unlocks, switches to screen mode 0, then calls
        // release on the event; when unlocked, nothing is done.
        if (isLockScreen()) {
            doLockScreen(false);
            ModeManager.changeScreenMode(getPlayerContext(), 0);
            mPlayerContext.getEventBus().release(event);
        }
    }
}
