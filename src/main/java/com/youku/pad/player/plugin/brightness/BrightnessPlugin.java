/*
 * Turns scroll gestures into window brightness changes and shows a progress view while the gesture
 * lasts. Gesture events from the event bus are filtered by their what value and by the stored
 * preference. Scroll start reads the current brightness, each scroll adds its value and writes the
 * result to the activity window, and scroll end hides the view and marks the value unread with -1.
 * Screen mode and status changes only hide the view. Brightness is kept on a 0-255 scale and
 * converted to the window's 0-1 fraction when written.
 */
package com.youku.pad.player.plugin.brightness;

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
import com.youku.oneplayerbase.plugin.brightness.BrightnessView;
import com.youku.pad.R;
import com.youku.player.util.PreferenceUtil;

import java.util.Map;

/**
 * 处理亮度调节手势
 */

public class BrightnessPlugin extends AbsPlugin implements BasePresenter, OnInflateListener {
    /**
     * Brightness on the 0-255 scale, or -1 after hideBrightnessView until the next show reads it
     * again.
     */
    private float currentBrightness = 0f;
    private int maxBrightness = 255; // 亮度上限

    private BrightnessView brightnessView;
    /**
     * Read once in the constructor; when it is false, none of the three gesture handlers react.
     */
    private boolean brightGestureEnabled = true;

    public BrightnessPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);

        brightnessView = new BrightnessView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId, R.layout.oneplayerbase_seek_volume, playerContext.getPluginManager().getViewPlaceholder(mName));
        brightnessView.setOnInflateListener(this);

        mAttachToParent = true;

        // Registration is what delivers events to the @Subscribe methods below.
        playerContext.getEventBus().register(this);

        brightGestureEnabled = PreferenceUtil.getPreferenceBoolean("isHaveBrightGesture", true);
    }

    @Override
    public void onInflate() {
        currentBrightness = readScreenBrightness();
    }

    /**
     * 调节亮度
     */
    public void adjustBrightness(float delta) {
        // The value is clamped to 0-maxBrightness. Below 1, setScreenBrightness raises the value
        // to 1/255.
        currentBrightness += delta;
        // Example: at 250 with a delta of 10, the sum 260 is clamped to 255 and the progress
        // becomes 1.0.
        if (currentBrightness > maxBrightness) currentBrightness = maxBrightness;
        if (currentBrightness < 0) currentBrightness = 0;

        setScreenBrightness((int) currentBrightness);
        brightnessView.setBrightnessProgress(currentBrightness / maxBrightness);
    }

    /**
     * 隐藏亮度调节视图
     */
    public void hideBrightnessView() {
        if (currentBrightness != -1f) {
            currentBrightness = -1f;
        }
        brightnessView.hide();
    }

    /**
     * 显示亮度调整视图
     */
    public void showBrightnessView() {
        currentBrightness = readScreenBrightness();
        brightnessView.show();
    }

    /**
     * 读出当前亮度 (0-255)，窗口未设置时读取系统亮度
     */
    private int readScreenBrightness() {
        // The window field is a 0-1 fraction, or negative when unset; 0.5 gives 127.5, which is
        // cut to 127 on return.
        float brightnessTmp = getPlayerContext().getActivity().getWindow().getAttributes().screenBrightness * maxBrightness;

        // An unset window value (-1 gives -255) or 0 falls back to the system setting, which
        // defaults to 255 if it is missing.
        if (brightnessTmp <= 0) {
            brightnessTmp = Settings.System.getInt(
                    getPlayerContext().getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, maxBrightness);
        }
        return (int) brightnessTmp;
    }

    /**
     * 设置当前亮度
     *
     * @param brightness (0-255)，-1 表示恢复默认亮度
     */
    public void setScreenBrightness(int brightness) {
        Window window = getPlayerContext().getActivity().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (brightness == -1) {
            attributes.screenBrightness = -1f;
        } else {
            // 最小为 1/255f
            attributes.screenBrightness = ((brightness > 0) ? brightness : 1) / 255f;
        }
        window.setAttributes(attributes);
    }

    @Subscribe(eventType = {"kubus://gesture/notification\uff0fon_gesture_scroll"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScroll(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        // Only events whose what is 2 are handled as brightness gestures here. The casts need an
        // Integer what and a Float value, and a missing key fails on unboxing.
        int what = (int) data.get("what");
        float value = (float) data.get("value");
        if (what == 2 && brightGestureEnabled) {
            adjustBrightness(value);
        }
    }

    @Subscribe(eventType = {"kubus://gesture/notification\uff0fon_gesture_scroll_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScrollStart(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        int what = (int) data.get("what");
        if (what == 2 && brightGestureEnabled) {
            showBrightnessView();
        }
    }

    @Subscribe(eventType = {"kubus://gesture/notification\uff0fon_gesture_scroll_end"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScrollEnd(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        int what = (int) data.get("what");
        if (what == 2 && brightGestureEnabled) {
            hideBrightnessView();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Hides the view without resetting currentBrightness, so a later scroll goes on from the
        // last value until a scroll start reads it again.
        brightnessView.hide();
    }

    @Subscribe(eventType = {"kubus://series/notification/on_screen_status_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenStatusChange(Event event) {
        brightnessView.hide();
    }
}
