package com.youku.oneplayerbase.plugin.brightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.draralor.utils.AppContextHolder;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayerbase.plugin.gesture.GesturePlugin;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrightnessPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context appContextBefore = AppContextHolder.mContext;

    @After
    public void restoreTheAppContext() {
        AppContextHolder.mContext = appContextBefore;
    }

    @Test
    public void aDragDownOnTheLeftDimsTheWindow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View surface = gestureSurface(activity);
        long down = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            surface.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, 100 + i * 20, 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, 200, 0));

        // From the system level of 200 of 255, the drag of 100 pixels down takes about 100 off.
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0 && brightness < 120 / 255f);
        assertEquals(View.GONE, ((View) surface.getRootView().findViewById(com.youku.pad.R.id.progress).getParent()).getVisibility());
    }

    @Test
    public void aDragPastTheDarkestLevelBrightensAtOnceWhenItTurnsBackUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View surface = gestureSurface(activity);
        long down = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 40, 0));
        // 300 pixels down from the level of 200, then 40 back up in the same drag.
        for (int i = 1; i <= 15; i++) {
            surface.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, 40 + i * 20, 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 320, MotionEvent.ACTION_MOVE, 100, 320, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 340, MotionEvent.ACTION_MOVE, 100, 300, 0));

        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(String.valueOf(brightness * 255), brightness > 30 / 255f && brightness < 50 / 255f);
    }

    /** The gesture plugin's surface, laid out 800x400, with the brightness plugin loaded beside it at the system level 200. */
    private View gestureSurface(Activity activity) throws Exception {
        AppContextHolder.mContext = activity.getApplicationContext();
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setLayerConfigUri(PluginPlayer.write(folder, "layers.json",
                "[{\"id\":\"player_layer_gesture\"},{\"id\":\"player_layer_control\"}]"));
        playerContext.setPluginConfigUri(PluginPlayer.write(folder, "plugins.json",
                "[{\"name\":\"player_gesture\",\"layer\":\"player_layer_gesture\",\"level\":\"1\"},"
                        + "{\"name\":\"player_brightness\",\"layer\":\"player_layer_control\",\"level\":\"2\"}]"));
        Map<String, IPluginCreator> creators = new HashMap<>();
        creators.put("player_gesture", GesturePlugin::new);
        creators.put("player_brightness", BrightnessPlugin::new);
        playerContext.setPluginCreators(creators);
        playerContext.loadPlugins();

        View surface = playerContext.getPluginManager().getPlugin("player_gesture").getHolderView();
        surface.layout(0, 0, 800, 400);
        return surface;
    }
}
