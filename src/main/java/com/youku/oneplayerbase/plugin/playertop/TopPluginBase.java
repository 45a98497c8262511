/*
 * Shared base for the top-bar plugins. It subscribes to player bus events (screen mode, control
 * visibility, screen lock, real video start, a VR response) and forwards each one to an empty
 * overridable hook, such as applyScreenMode or setControlsVisible, that subclasses fill in. The
 * handlers fire only once the object is registered on the event bus, which the subclasses do in
 * their constructors. It also registers a time-tick and battery broadcast receiver on construction
 * and unregisters it when the player destroy event arrives.
 */
package com.youku.oneplayerbase.plugin.playertop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public abstract class TopPluginBase extends AbsPlugin {

    protected boolean attachToParentEnabled = true;

    public TopPluginBase(PlayerContext mPlayerContext, PluginConfig mPluginConfig) {
        super(mPlayerContext, mPluginConfig);
        // Field initializers of this class run right after super(), so mStateBroadcastReceiver is
        // already non-null here, while subclass fields are not yet set.
        registerStateReceiver();
    }


    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // The payload is an Integer mode (the subclasses treat 0 as small and 1 as full); a null
        // payload is ignored, and a payload of another type would throw ClassCastException.
        Integer screenMode = (Integer) event.data;
        if (screenMode != null)
            applyScreenMode(screenMode);
    }

    /**
     * A no-op default, so subclasses override only the hooks they need.
     */
    public void applyScreenMode(int screenMode) {

    }

    /**
     * 播放隐藏控制栏
     */
    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change",
            "kubus://player/notification/notify_control_top_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        // Both the general and the top-only control events land here, and a null payload would
        // throw when unboxed.
        boolean visible = (Boolean) event.data;
        setControlsVisible(visible);
    }

    public void setControlsVisible(boolean visible) {
    }

    /**
     * 播放控制栏手势锁
     */
    @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenLockStateChange(Event event) {
        // Unboxing assumes a Boolean payload; null would throw NullPointerException.
        boolean isLock = (Boolean) event.data;
        applyScreenLock(isLock);
    }

    public void applyScreenLock(boolean isLock) {

    }

    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        // Pairs with the registration in the constructor; the catch absorbs the
        // IllegalArgumentException Android throws when the receiver is not registered.
        unregisterStateReceiver();
    }

    /**
     * 注册广播接收者
     */
    public void registerStateReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Registered on the activity, so it stays active until unregistered; any failure, such
            // as a missing activity, is only printed.
            getPlayerContext().getActivity().registerReceiver(mStateBroadcastReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 解注册广播接收者
     */
    public void unregisterStateReceiver() {
        try {
            getPlayerContext().getActivity().unregisterReceiver(mStateBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 时间、电量广播接收 Receiver
     */
    private BroadcastReceiver mStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = "PluginFullScreenPlay.PluginOverlay.onReceive().action:" + intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int mStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                int mLevel = intent.getExtras().getInt("level", 0); //获得当前电量
                int mScale = intent.getExtras().getInt("scale", 100); //获得手机总电量
            }
        }
    };


    /**
     * Event　DLNA模式切换
     */
    @Subscribe(eventType = "kubus://player/notification/on_dlna_mode_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        boolean isDlnaPlaying = (Boolean) event.data;
    }


    public void onRealVideoStart() {

    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // Bridges the bus handler to the argument-less hook that subclasses override to refresh
        // their title.
        onRealVideoStart();
    }

    @Subscribe(eventType = "kubus://vr/response\uff0fresponse_switch_vr_on", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVrStateChange(Event event) {
        // A VR switch only triggers a view refresh, and the event payload is not read.
        refreshView();
    }

    /**
     * A default no-op; the top-bar plugins override it to reapply the title.
     */
    public void refreshView() {

    }


    @Subscribe(eventType = "kubus://player/notification/show_dlna_notify_tip", priority = 1, threadMode = ThreadMode.POSTING)
    public void onShowDlnaNotifyTip(Event event) {
        if (event != null) {
            boolean isShow = (Boolean) event.data;
        }
    }


}
