/*
 * Base plugin for the small-player top bar that turns event-bus notifications and system
 * broadcasts into overridable callbacks. Each @Subscribe handler unwraps the event payload and
 * passes it to an empty hook, such as onScreenModeChanged or onDlnaModeChanged, for subclasses to
 * override. A broadcast receiver is registered in the constructor and unregistered on player
 * destroy, and it feeds clock ticks and battery changes into onTimeTick and onBatteryChanged.
 * Helpers map battery state to a drawable, format the clock, and read VR and DLNA state from the
 * plugin manager and sticky events.
 */
package com.youku.player2.plugin.smallplaytop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.format.DateFormat;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.api.IPlugin;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.playerservice.Player;

import java.util.Calendar;

public abstract class SmallPlayerTopPlugin extends AbsPlugin {
    protected boolean topVisible = true;
    /**
     * Handles only the two actions added in registerStateReceiver; any other action falls through
     * without a callback.
     */
    private BroadcastReceiver mStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = new StringBuilder().append("PluginFullScreenPlay.PluginOverlay.onReceive().action:")
                    .append(intent.getAction()).toString();
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                onTimeTick();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int status = intent.getIntExtra("status", 1);
                // onBatteryChanged gets the status (default 1), then the "level" extra (default
                // 0), then the "scale" extra (default 100); getBatteryIcon's thresholds apply to
                // that second value.
                int plugged = intent.getExtras().getInt("level", 0);
                int level = intent.getExtras().getInt("scale", 100);
                onBatteryChanged(status, plugged, level);
            }
        }
    };

    public SmallPlayerTopPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        // Registering here keeps the receiver active from construction until the on_player_destroy
        // event unregisters it.
        registerStateReceiver();
    }

    public void onScreenModeChanged(int mode) {
    }

    @Subscribe(eventType = { "kubus://player/notification/on_screen_mode_changed" }, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // A null payload is skipped instead of being unboxed.
        Integer data = (Integer) event.data;
        if (data != null) {
            onScreenModeChanged(data);
        }
    }

    public void onControlVisibilityChanged(boolean isShow) {
    }

    /**
     * Both the general and the top-only control visibility events drive the same hook.
     */
    @Subscribe(eventType = { "kubus://player/notification/notify_control_show_change",
            "kubus://player/notification/notify_control_top_show_change" }, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        onControlVisibilityChanged(((Boolean) event.data).booleanValue());
    }

    public void onScreenLockChanged(boolean isLock) {
    }

    @Subscribe(eventType = { "kubus://player/notification/on_screen_lock_state_changed" }, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenLockStateChange(Event event) {
        onScreenLockChanged(((Boolean) event.data).booleanValue());
    }

    @Subscribe(eventType = { "kubus://player/notification/on_player_destroy" }, priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event event) {
        unregisterStateReceiver();
    }

    /**
     * Any exception, such as a null activity, is only printed, so the plugin runs on without clock
     * and battery updates. ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery
     * state arrives right after registering.
     */
    public void registerStateReceiver() {
        try {
            IntentFilter intent = new IntentFilter();
            intent.addAction(Intent.ACTION_TIME_TICK);
            intent.addAction(Intent.ACTION_BATTERY_CHANGED);
            getPlayerContext().getActivity().registerReceiver(mStateBroadcastReceiver, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that was never registered throws, and the catch absorbs it.
     */
    public void unregisterStateReceiver() {
        try {
            getPlayerContext().getActivity().unregisterReceiver(mStateBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBatteryChanged(int status, int plugged, int level) {
    }

    public void onTimeTick() {
    }

    /**
     * Charging or full status always gives the charge icon. Otherwise the second argument is
     * bucketed in steps of 20, so 75 gives cell80, 90 gives cell100 and 29 gives cell20.
     */
    public int getBatteryIcon(int status, int plugged) {
        int res;
        if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
            if (plugged >= 90) {
                res = R.drawable.cell100;
            } else if (plugged >= 70) {
                res = R.drawable.cell80;
            } else if (plugged >= 50) {
                res = R.drawable.cell60;
            } else if (plugged >= 30) {
                res = R.drawable.cell40;
            } else {
                res = R.drawable.cell20;
            }
        } else {
            res = R.drawable.cellcharge;
        }
        return res;
    }

    /**
     * Builds an hour:minute string that follows the device's 24-hour setting, with no AM/PM
     * marker. In 12-hour mode Calendar.HOUR is 0 at noon and midnight, which is shown as 12. For
     * example, 13:05 reads "13:05" in 24-hour mode and "01:05" in 12-hour mode.
     */
    public String getCurrentTime(Context context) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int currentHour = 0;
        String currentHourStr;
        if (DateFormat.is24HourFormat(context)) {
            currentHour = c.get(Calendar.HOUR_OF_DAY);
            currentHourStr = String.valueOf(currentHour);
        } else {
            currentHour = c.get(Calendar.HOUR);
            if (currentHour == 0) {
                currentHour = 12;
            }
            currentHourStr = String.valueOf(currentHour);
        }
        int currentMinute = c.get(Calendar.MINUTE);
        String currentMinuteStr = String.valueOf(currentMinute);
        return new StringBuilder().append(padZero(currentHourStr)).append(":")
                .append(padZero(currentMinuteStr)).toString();
    }

    /**
     * Pads a single-character string with one leading zero, so "7" becomes "07"; longer strings
     * pass through unchanged, and a null argument throws.
     */
    public static String padZero(String str) {
        if (str.length() < 2) {
            str = "0" + str;
        }
        return str;
    }

    @Subscribe(eventType = { "kubus://dlna/notification/on_dlna_mode_change" }, priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        onDlnaModeChanged(((Boolean) event.data).booleanValue());
    }

    public void onDlnaModeChanged(boolean isDlna) {
    }

    public void onRealVideoStart() {
    }

    @Subscribe(eventType = { "kubus://player/notification/on_real_video_start" }, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    @Subscribe(eventType = "kubus://vr/response／response_switch_vr_on", priority = 1, threadMode = ThreadMode.POSTING)
    public void onVrStateChange(Event event) {
        onVrStateChanged();
    }

    public void onVrStateChanged() {
    }

    /**
     * VR counts as on only when isVrEnable holds and the sticky switch-VR response carries true.
     * Before any such event has been posted, it is off.
     */
    public boolean isVrStateOn() {
        boolean isVrOn = false;
        if (isVrEnable()) {
            Event stickyEvent = getPlayerContext().getEventBus().getStickyEvent("kubus://vr/response／response_switch_vr_on");
            if (stickyEvent != null) {
                isVrOn = ((Boolean) stickyEvent.data).booleanValue();
            } else {
                isVrOn = false;
            }
        } else {
            isVrOn = false;
        }
        return isVrOn;
    }

    /**
     * Requires the player_vr_time_count plugin and a panoramic video whose panorama info exists
     * and has a type other than 9. The && chain reaches each later call only when the video info
     * and panorama info are non-null.
     */
    public boolean isVrEnable() {
        Player mp = getPlayerContext().getPlayer();
        return getPlayerContext().getPluginManager().hasPlugin("player_vr_time_count")
                && mp.getVideoInfo() != null && mp.getVideoInfo().isPanorama()
                && mp.getVideoInfo().getPanoramaInfo() != null && mp.getVideoInfo().getPanoramaInfo().getPanoramaType() != 9;
    }

    /**
     * True only when the player_dlna plugin is present and reports itself enabled.
     */
    protected boolean isDlnaPluginEnable() {
        IPlugin plugin = getPlayerContext().getPluginManager().getPlugin("player_dlna");
        boolean res = (plugin != null) && plugin.isEnable();
        return res;
    }

    @Subscribe(eventType = { "kubus://dlna/notification/show_dlna_notify_tip" }, priority = 1, threadMode = ThreadMode.POSTING)
    public void onShowDlnaNotifyTip(Event event) {
        // A null event is treated as a request to hide the tip.
        boolean isShow = false;
        if (event != null) {
            isShow = ((Boolean) event.data).booleanValue();
        }
        handleDlnaNotifyTip(isShow);
    }

    public void handleDlnaNotifyTip(boolean isShow) {
    }

    /**
     * The tip event is sticky, so subclasses can read the last value posted before they
     * subscribed; clearDlnaNotifyTipEvent removes it from the bus.
     */
    public Event getDlnaNotifyTipEvent() {
        return getPlayerContext().getEventBus().getStickyEvent("kubus://dlna/notification/show_dlna_notify_tip");
    }

    public void clearDlnaNotifyTipEvent() {
        getPlayerContext().getEventBus().removeStickyEvent("kubus://dlna/notification/show_dlna_notify_tip");
    }
}
