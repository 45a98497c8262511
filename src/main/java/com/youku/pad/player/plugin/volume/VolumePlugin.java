/*
 * Changes the music stream volume from scroll gestures and volume keys. Gestures with what == 3
 * run start, scroll, end: start shows the indicator and re-reads the system volume, each scroll
 * adds delta * 0.02 to a running float volume clamped to [0, maxVolume] and writes its integer
 * part, and end hides the indicator. All three are skipped when the stored gesture preference is
 * off. Volume key events from the bus go through onKeyDown, which steps the volume with the system
 * UI, or by one unit in DLNA mode, and then releases the event. currentVolume is shared by both
 * paths, and maxVolume is read only in onInflate.
 */
package com.youku.pad.player.plugin.volume;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.pad.R;
import com.youku.player.util.PreferenceUtil;

import java.util.Map;

public class VolumePlugin extends AbsPlugin implements BasePresenter, OnInflateListener {

    private VolumeIndicatorView volumeIndicator;

    /**
     * Running volume in stream units, kept as a float so that small gesture deltas add up across
     * scroll events.
     */
    private float currentVolume = -1;
    /**
     * Stays -1 until onInflate. A scroll before that clamps currentVolume to -1 and then to 0.
     */
    private int maxVolume = -1;
    private boolean volumeGestureEnabled = true;
    private AudioManager mAudioManager;

    public VolumePlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);

        volumeIndicator = new VolumeIndicatorView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId, R.layout.oneplayerbase_seek_volume, playerContext.getPluginManager().getViewPlaceholder(mName));
        volumeIndicator.setOnInflateListener(this);
        mAttachToParent = true;
        playerContext.getEventBus().register(this);
        // Read once here, so a later change to the preference has no effect on this instance.
        volumeGestureEnabled = PreferenceUtil.getPreferenceBoolean("isHaveVolumeGesture", true);

        // This first call also creates and caches mAudioManager, so the key handlers' null checks
        // pass from here on.
        currentVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onInflate() {
        maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void adjustVolume(float delta) {

        // From 7.0, a delta of 30 gives 7.6 and writes 7; another 30 gives 8.2 and writes 8, so
        // the fraction carries over.
        currentVolume = currentVolume + delta * 0.02f;

        if (currentVolume > maxVolume)
            currentVolume = maxVolume;
        if (currentVolume < 0)
            currentVolume = 0;

        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);

        // The indicator takes a fraction of the maximum: 7.5 of 15 shows 0.5.
        volumeIndicator.setVolumeLevel(currentVolume / maxVolume);

    }

    private void showVolumeIndicator() {
        volumeIndicator.show();
        // 记录当前音量
        currentVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void hideVolumeIndicator() {
        volumeIndicator.hide();
    }

    /**
     * Fetched lazily and cached; on the first fetch an invalid audio mode is reset to normal.
     */
    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getPlayerContext().getContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager.getMode() == AudioManager.MODE_INVALID) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
        return mAudioManager;
    }

    // what == 3 表示音量手势
    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScroll(Event event) {
        // The data must be a map with an Integer "what" and a Float "value"; a missing key fails
        // on unboxing.
        Map<String, Object> info = (Map<String, Object>) event.data;

        int what = (Integer) info.get("what");
        float value = (Float) info.get("value");
        if (what == 3 && volumeGestureEnabled)
            adjustVolume(value);
    }

    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScrollStart(Event event) {
        Map<String, Object> info = (Map<String, Object>) event.data;

        int what = (Integer) info.get("what");
        if (what == 3 && volumeGestureEnabled)
            showVolumeIndicator();
    }

    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll_end", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScrollEnd(Event event) {
        Map<String, Object> info = (Map<String, Object>) event.data;
        int what = (Integer) info.get("what");
        if (what == 3 && volumeGestureEnabled)
            hideVolumeIndicator();
    }

    /**
     * A screen mode change hides the indicator even mid-gesture; later scroll events still change
     * the volume.
     */
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        volumeIndicator.hide();
    }

    @Subscribe(eventType = "kubus://series/notification/on_screen_status_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenStatusChange(Event event) {
        volumeIndicator.hide();
    }

    /**
     * Returns true for both volume keys whatever they changed, and false for every other key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                intercept = volumeUp();
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                intercept = volumeDown();
                break;

            default:
                intercept = false;
                break;
        }

        return intercept;
    }

    // 音量加
    private boolean volumeUp() {
        // Outside DLNA the system steps the volume and shows its own UI; currentVolume is not
        // updated, and the next gesture start re-reads it.
        if (mAudioManager != null) {
            if (!ModeManager.isDlna(mPlayerContext)) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else {
                // In DLNA mode one unit is added, capped at the stream maximum: 14.6 with a max of
                // 15 becomes 15.
                if (currentVolume >= 0) {
                    currentVolume = Math.min((currentVolume + 1), mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
                }
            }
        }

        return true;
    }

    // 音量减
    private boolean volumeDown() {
        if (mAudioManager != null) {
            if (!ModeManager.isDlna(mPlayerContext)) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            } else {
                if (currentVolume >= 0) {
                    // Truncates after subtracting: 3.7 becomes 2, and 0.4 becomes 0 because -0.6
                    // truncates toward zero.
                    int volume = (int) (currentVolume - 1);
                    currentVolume = volume >= 0 ? volume : 0;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
                }
            }
        }
        return true;
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_key_down", threadMode = ThreadMode.POSTING, priority = 10)
    public void onKeyDown(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        if (map != null) {
            // A missing key code fails when it is unboxed for onKeyDown.
            Integer keyCode = (Integer) map.get("key_code");
            KeyEvent keyEvent = (KeyEvent) map.get("key_event");

            boolean result = onKeyDown(keyCode, keyEvent);
            // Only handled keys, which are the two volume keys, are released.
            if (result)
                mPlayerContext.getEventBus().release(event);
        }
    }
}
