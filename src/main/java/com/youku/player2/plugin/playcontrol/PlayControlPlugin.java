/*
 * Bridges player notifications on the event bus to overridable hooks. Each subscriber unpacks the
 * event payload and calls a method of the same name, which does nothing here or, for onError and
 * onStartPlayMidAD, returns false. Subclasses such as BasePlayControlPresenter override the hooks
 * they need. Screen mode and control visibility events use ThreadMode.MAIN; the rest use
 * ThreadMode.POSTING.
 */
package com.youku.player2.plugin.playcontrol;

import android.media.MediaPlayer;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.playerservice.PlayVideoInfo2;

import java.util.Map;

public class PlayControlPlugin extends AbsPlugin {

    public PlayControlPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.MAIN)
    public void onScreenModeChange(Event event) {
        // The payload is the new mode as an Integer, and a null payload is ignored.
        Integer screenMode = (Integer) event.data;
        if (null != screenMode) {
            applyScreenMode(screenMode);
        }
    }

    protected void applyScreenMode(int screenMode) {
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenLockStateChange(Event event) {
        // The payload is unboxed directly, so a null payload throws here.
        applyScreenLock((Boolean) event.data);
    }

    public void applyScreenLock(boolean isLock) {
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        onRealVideoStart();
    }

    public void onRealVideoStart() {
    }

    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        // A null map is skipped, but a missing currentPosition or buffer entry still throws on
        // unboxing.
        if (null != data) {
            onCurrentPositionUpdate((Integer) data.get("currentPosition"), (Integer) data.get("buffer"));
        }
    }

    protected void onCurrentPositionUpdate(int currentPosition, int buffer) {
    }

    /**
     * Two notification types share this handler, and each carries the new visibility as a Boolean
     * that is unboxed directly.
     */
    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change", "kubus://player/notification/notify_control_bottom_show_change"}, priority = 1, threadMode = ThreadMode.MAIN)
    public void onControlShowChange(Event event) {
        applyControlShow((Boolean) event.data);
    }

    public void applyControlShow(boolean isShow) {
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStart(Event event) {
        onStart();
    }

    public void onStart() {
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_seek_complete", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekComplete(Event event) {
        handleSeekComplete();
    }

    public void handleSeekComplete() {
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        // There is no null check, so the payload map must be present; a missing play_video_info
        // entry reaches the hook as null.
        onNewRequest((PlayVideoInfo2) data.get("play_video_info"));
    }

    protected void onNewRequest(PlayVideoInfo2 playVideoInfo) {
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onQualityChangeSuccess(Event event) {
        onQualityChangeSuccess();
    }

    public void onQualityChangeSuccess() {
    }

    @Subscribe(eventType = "kubus://gesture/notification\uff0fon_gesture_single_tap", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGestureSingleTap(Event event) {

    }

    @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        data.get("video_url_info");
    }

    public void onPause() {

    }

    @Subscribe(eventType = "kubus://player/notification/on_player_pause", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPause(Event event) {
        onPause();
    }

    /**
     * By default the error is reported as not handled.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        Integer what = (Integer) data.get("what");
        Integer extra = (Integer) data.get("extra");
        // No MediaPlayer comes with the event, so overrides receive null for mp and must work from
        // what and extra, both of which must be present to unbox.
        onError(null, what, extra);
    }

    public boolean onStartPlayMidAD(int duration) {
        return false;
    }

    @Subscribe(eventType = "kubus://player/notification/on_mid_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayMidAD(Event event) {
        // The payload's index entry is unboxed into an int, so a missing entry throws.
        int integer = (Integer) ((Map) event.data).get("index");
        onStartPlayMidAD(integer);
    }
}
