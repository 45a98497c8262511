/*
 * Lets a scroll gesture change the activity window's brightness and shows a progress overlay while
 * it does. A scroll start with what equal to 2 reads the current level and shows the view, each
 * scroll adds its delta to that level and applies it, and scroll end marks the level stale and
 * hides the view. All three do nothing when the brightness gesture preference was off at
 * construction. The level is kept on a 0 to 255 scale and converted to the window's 0 to 1
 * fraction when applied.
 */
package com.youku.oneplayerbase.plugin.brightness;

import android.app.Activity;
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

/**
 * 亮度插件
 * 响应手势开始、结束,滑动的事件来对于Brightness进行实际操作
 */

public class BrightnessPlugin extends AbsPlugin implements BasePresenter, OnInflateListener{

    /**
     * Working level on the 0 to 255 scale; it is -1 after a gesture ends, so showBrightnessHint
     * must reread it before the next change.
     */
    private float currentBrightness = 0f;
    /**
     * Scale used both to turn the window fraction into a level and as the upper clamp.
     */
    private int maxBrightness = 255;
    private BrightnessView brightnessView;
    /**
     * Read once in the constructor, so a later preference change only affects plugins created
     * afterwards.
     */
    private boolean brightGestureEnabled = true;

    @Override
    public void onInflate() {
        // Seeds the level when the overlay is inflated, from the window or the system setting.
        currentBrightness = readCurrentBrightness();
    }

    public BrightnessPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        brightnessView = new BrightnessView(playerContext.getContext(), playerContext.getLayerManager(), mLayerId,R.layout.oneplayerbase_seek_volume,
                playerContext.getPluginManager().getViewPlaceholder(mName));
        // Registering as the inflate listener lets onInflate read the brightness once the view is
        // inflated.
        brightnessView.setOnInflateListener(this);
        mAttachToParent = true;
        playerContext.getEventBus().register(this);
        brightGestureEnabled = PreferenceUtil.getPreferenceBoolean("isHaveBrightGesture", true);
    }

    /**
     * Adds the scroll delta and caps the result at 255. For example, 100 plus 200 gives 255 and
     * progress 1.0. The result is also floored at 0. Values at or below 0 become 1 inside
     * setScreenBrightness.
     */
    public void changeBrightness(float value) {
        currentBrightness += value;
        if (currentBrightness > maxBrightness) {
            currentBrightness = maxBrightness;
        } else if (currentBrightness < 0) {
            currentBrightness = 0;
        }
        //屏幕的亮度
        setScreenBrightness((int) (currentBrightness));
        // Progress is the fraction of the maximum, for example 51 gives 0.2.
        brightnessView.setBrightnessProgress(currentBrightness / maxBrightness);
    }

    public void hideBrightnessHint() {
        // The value ends at -1 either way, marking the level stale until the next gesture start
        // rereads it.
        if (currentBrightness != -1) {
            currentBrightness = -1;
        }
        brightnessView.hide();
    }

    public void showBrightnessHint() {
        currentBrightness = readCurrentBrightness();
        brightnessView.show();
    }


    private int readCurrentBrightness() {
        Activity activity = getPlayerContext().getActivity();
        // Window brightness is a 0 to 1 fraction, for example 0.5 times 255 gives 127.5, which is
        // cast to 127 on return.
        float curBrightness = activity.getWindow().getAttributes().screenBrightness * maxBrightness;
        // Zero or below means the window has no own value (BRIGHTNESS_OVERRIDE_NONE is negative),
        // so the system brightness setting is used instead, with 255 if that setting is absent.
        if (curBrightness <= 0) {
            curBrightness = android.provider.Settings.System.getInt(getPlayerContext().getActivity().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS, maxBrightness);
        }
        return (int) curBrightness;
    }

    // 设置屏幕亮度
    public void setScreenBrightness(int brightness) {
        // brightness : 0 ~ 255, -1 表示恢复系统亮度
        Activity activity = getPlayerContext().getActivity();
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            int realBrightness = brightness <= 0 ? 1 : brightness;
            // For example 128 becomes about 0.502; dividing by 255f keeps the result in floating
            // point.
            lp.screenBrightness = (realBrightness) / 255f;
        }
        // Writing the attributes back is what applies the change to the window.
        window.setAttributes(lp);
    }

    // what == 2 表示亮度手势
    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScroll(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        // These are unboxing casts: a missing what or value key throws, and value must be a Float.
        int what = (int) data.get("what");
        float value = (float) data.get("value");
        // Other what values are ignored here and left to other subscribers.
        if (what == 2 && brightGestureEnabled) {
            changeBrightness(value);
        }
    }

    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScrollStart(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        int what = (int) data.get("what");

        if (what == 2 && brightGestureEnabled ) {
            showBrightnessHint();
        }
    }

    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_scroll_end", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScrollEnd(Event event) {
        Map<String, Object> data = (Map<String, Object>) event.data;
        int what = (int) data.get("what");

        if (what == 2 && brightGestureEnabled) {
            hideBrightnessHint();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // A screen mode change hides the overlay but leaves the level as it is.
        brightnessView.hide();
    }
}
