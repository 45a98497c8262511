/*
 * Adjusts the music stream volume from scroll gesture events on the event bus and from the
 * hardware volume keys. Gesture events whose "what" entry is 3 do three things: scroll start shows
 * the overlay and re-reads the system volume, scroll moves the volume, and scroll end hides the
 * overlay. A preference read once in the constructor can turn the gesture path off. The fractional
 * currentVolume field is shared by the gesture path and the key handling used when
 * ModeManager.isDlna is true. maxVolume is only known once the overlay has inflated.
 */
package com.youku.player2.plugin.volume;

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

/**
 * 1、上下滑动调节音量
 * <p/>
 * 2、手机硬键音量加减键
 */
public class VolumeGesturePlugin extends AbsPlugin implements BasePresenter, OnInflateListener {

    private VolumeOverlayView volumeView;
    private AudioManager mAudioManager;
    /**
     * This is a float so that small scroll steps add up between whole system volume levels.
     */
    private float currentVolume = -1;// 当前音量
    private int maxVolume = -1;// 最大的音量
    private boolean gestureEnabled = true;

    public VolumeGesturePlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        // The overlay view is inflated lazily, and this plugin registers as its inflate listener
        // so it can read maxVolume at that point.
        volumeView = new VolumeOverlayView(context.getContext(), context.getLayerManager(), mLayerId, R.layout.player_overlay_seek_volume, context.getPluginManager().getViewPlaceholder(mName));
        volumeView.setOnInflateListener(this);
        mAttachToParent = true;
        // Registering on the bus is what lets the @Subscribe methods below receive events.
        context.getEventBus().register(this);
        // 读取设置中是否开启手势
        gestureEnabled = PreferenceUtil.getPreferenceBoolean("isHaveVolumeGesture", true);
        // 初始化当前音量
        currentVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onInflate() {
        // 初始化最大音量
        maxVolume = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 改变音量的具体实现
     */
    public void changeVolume(float percent) {
        // Each scroll unit moves the level by 0.02. For example, with a value of 25 a level of 7.3
        // becomes 7.8.
        float index = percent * 0.02F;
        currentVolume += index;
        // Clamped to 0..maxVolume. maxVolume stays -1 until onInflate has run.
        if (currentVolume > maxVolume) {
            currentVolume = maxVolume;
        }
        if (currentVolume < 0) {
            currentVolume = 0;
        }
        // 改变系统音量
        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
        // The system volume gets the truncated int (7.8 becomes 7), while the bar uses the
        // fractional level. With a max of 15 the bar shows 7.8 / 15 ≈ 0.52, so it moves smoothly
        // between steps.
        volumeView.updateVolumeLevel((float) currentVolume / (float) maxVolume);
    }

    private void showVolumeOverlay() {
        volumeView.show();
        // The level is re-read at each gesture start, so volume changes made by keys or elsewhere
        // since the last gesture are not overwritten by a stale value.
        currentVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void hideVolumeOverlay() {
        volumeView.hide();
    }

    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getPlayerContext().getContext().getSystemService(Context.AUDIO_SERVICE);

            if (mAudioManager.getMode() == AudioManager.MODE_INVALID) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }

        return mAudioManager;
    }

    /**
     * 手势的OnScroll事件回调
     */
    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScroll(Event event) {
        // The data must be a map with an Integer "what" and a Float "value". A missing entry
        // throws a NullPointerException on unboxing.
        Map<String, Object> map = (Map<String, Object>) event.data;
        Integer what = (Integer) map.get("what");
        float value = (Float) map.get("value");
        // Events with any other "what" value are ignored by this plugin.
        if (3 == what.intValue() && gestureEnabled) {
            changeVolume(value);
        }
    }

    /**
     * 手势的OnScrollStart事件回调
     */
    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScrollStart(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        Integer what = (Integer) map.get("what");
        if (3 == what.intValue() && gestureEnabled) {
            showVolumeOverlay();
        }
    }

    /**
     * 手势的OnScrollEnd事件回调
     */
    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll_end", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScrollEnd(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        Integer what = (Integer) map.get("what");
        if (3 == what.intValue() && gestureEnabled) {
            hideVolumeOverlay();
        }
    }

    /**
     * 屏幕模式切换时隐藏音量浮层
     */
    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        // The overlay is hidden here whether or not gestures are enabled.
        volumeView.hide();
    }

    /**
     * 手机硬键按下
     */
    @Subscribe(eventType = "kubus://activity/notification/on_activity_key_down", threadMode = ThreadMode.POSTING, priority = 10)
    public void onKeyDown(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        if (data != null) {
            // The event is released on the bus only when the key was handled.
            if (onKeyDown((Integer) data.get("key_code"), (KeyEvent) data.get("key_event"))) {
                mPlayerContext.getEventBus().release(event);
            }
        }
    }

    /**
     * 硬键加减音量处理
     *
     * @return true代表已被处理
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Only the volume up and down keys can return true. Every other key returns false, so its
        // event is not released.
        boolean needHandle = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                needHandle = increaseVolume();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                needHandle = decreaseVolume();
                break;
            default:
                break;
        }

        return needHandle;
    }

    /**
     * 增加音量
     */
    private boolean increaseVolume() {
        // Outside cast mode the system adjusts one step and shows its own UI, and currentVolume is
        // left unchanged. That is why showVolumeOverlay re-reads the level.
        if (mAudioManager != null) {
            if (!ModeManager.isDlna(mPlayerContext)) {
                // 非投屏下本地调整
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else if (currentVolume >= 0) {
                // 投屏下改变设备音量
                currentVolume = Math.min(currentVolume + 1, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                // In cast mode the level rises by one, capped at the stream maximum: 14.6 with a
                // max of 15 becomes 15, and 6.6 becomes 7.6, which is set as 7. A negative level
                // skips this step.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
            }
        }

        // The result is true even when nothing was changed, so volume-up key events are always
        // released.
        return true;
    }

    /**
     * 减小音量
     */
    private boolean decreaseVolume() {
        if (mAudioManager != null) {
            if (!ModeManager.isDlna(mPlayerContext)) {
                // 非投屏下本地调整
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            } else if (currentVolume >= 0) {
                // 投屏下改变设备音量
                int volume = (int) (currentVolume - 1);
                // The cast truncates before the clamp, so 3.7 becomes 2, and any level below 1
                // ends at 0.
                currentVolume = volume < 0 ? 0 : volume;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVolume, 0);
            }
        }

        // As with volume up, volume-down key events are always reported as handled.
        return true;
    }
}
