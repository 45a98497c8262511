/*
 * Changes the activity window's brightness from gesture events whose what value is 2, when the
 * gesture preference read at construction allows it. A scroll start reads the current level and
 * shows the overlay. Each scroll adds its value to the level and applies it to the window, and a
 * scroll end hides the overlay. The level is kept in 0..255 units in currentBrightness and
 * converted to the window's 0..1 screenBrightness when applied. A screen mode change hides the
 * overlay without touching the level.
 */
package com.youku.player2.plugin.brightness;

import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.pad.R;
import com.youku.player.util.PreferenceUtil;

import java.util.Map;

public class BrightnessPlugin extends AbsPlugin implements BasePresenter, OnInflateListener {
    /**
     * Level in 0..255 units while a gesture runs. hideOverlay sets it to -1, and showOverlay and
     * onInflate re-read it before use.
     */
    private float currentBrightness = 0;
    private int maxBrightness = 255;

    private BrightnessOverlayView overlayView;
    private boolean brightGestureEnabled = true;

    public BrightnessPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        overlayView = new BrightnessOverlayView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId, R.layout.player_overlay_seek_volume,
                playerContext.getPluginManager().getViewPlaceholder(mName));
        overlayView.setOnInflateListener(this);
        mAttachToParent = true;
        playerContext.getEventBus().register(this);
        // Read only here, so a later change to the preference has no effect on this plugin
        // instance.
        brightGestureEnabled = PreferenceUtil.getPreferenceBoolean("isHaveBrightGesture", true);
    }

    @Override
    public void onInflate() {
        currentBrightness = getCurrentBrightness();
    }


    /**
     * The delta is in the same 0..255 units as the level, and the result is clamped to 0..255;
     * setScreenBrightness raises values at or below 0 to 1. Example: 200 + 80 = 280, clamped to
     * 255, so the progress is 1.0.
     */
    public void adjustBrightness(float percent){
        currentBrightness += percent;
        if (currentBrightness > maxBrightness)
            currentBrightness = maxBrightness;
        if (currentBrightness < 0)
            currentBrightness = 0;
        setScreenBrightness((int) currentBrightness);
        // Going down: 10 - 30 = -20 is clamped to 0, written to the window as 1/255, and the bar
        // shows 0.
        overlayView.setBrightnessProgress(currentBrightness / maxBrightness);
    }

    public void hideOverlay(){
        // After this the level stays -1 until showOverlay reads it again.
        if (currentBrightness != -1)
            currentBrightness = -1;
        overlayView.hide();
    }

    public void showOverlay(){
        currentBrightness = getCurrentBrightness();
        overlayView.show();
    }

    private int getCurrentBrightness(){
        int currentBrightnessVal = maxBrightness;
        // Window screenBrightness is -1 when the window leaves brightness to the system, so the
        // product is negative and the system setting is used instead. For example, 0.4 * 255 =
        // 102. The default of 255 applies when the system setting is missing.
        float value = getPlayerContext().getActivity().getWindow().getAttributes().screenBrightness * maxBrightness;
        if (value > 0) {
            currentBrightnessVal = (int) value;
        }
        else {// window brightness not set, fall back to the system setting
            currentBrightnessVal = Settings.System.getInt(getPlayerContext().getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, maxBrightness);
        }
        return currentBrightnessVal;
    }

    public void setScreenBrightness(int brightnessValue) {
        Window mWindow = getPlayerContext().getActivity().getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // -1 restores the window's default of following the system brightness.
        if (brightnessValue == -1) {
            lp.screenBrightness = -1;
        } else {
            // A zero or negative level is written as 1, which is 1/255 or about 0.004.
            if (brightnessValue <= 0) {
                brightnessValue = 1;
            }
            lp.screenBrightness = brightnessValue / 255f;
        }
        mWindow.setAttributes(lp);
    }

    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScroll(Event event){
        Map<String, Object> data = (Map<String, Object>) event.data;

        int what = (Integer) data.get("what");
        float value = (Float) data.get("value");
        // what 2 marks the brightness gesture; its value is the delta passed to adjustBrightness.
        if (what == 2 && brightGestureEnabled) {
            adjustBrightness(value);
        }

    }

    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScrollStart(Event event){
        Map<String, Object> data = (Map<String, Object>) event.data;
        int what = (Integer) data.get("what");
        if (what == 2 && brightGestureEnabled) {
            showOverlay();
        }
    }

    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScrollEnd(Event event){
        Map<String, Object> data = (Map<String, Object>) event.data;
        int what = (Integer) data.get("what");
        if (what == 2 && brightGestureEnabled) {
            hideOverlay();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event){
        // Hides only the overlay; currentBrightness and the window brightness stay as they are.
        overlayView.hide();
    }
}
