package com.youku.oneplayerbase.plugin.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.youku.kubus.Event;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.kubus.Subscribe;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPluginCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GesturePluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> notices = new ArrayList<>();

    @Subscribe(eventType = {GesturePlugin.ON_SCROLL_START, GesturePlugin.ON_SCROLL, GesturePlugin.ON_SCROLL_END})
    public void onScroll(Event event) {
        Map<?, ?> data = (Map<?, ?>) event.data;
        notices.add(event.type.substring(event.type.lastIndexOf("on_gesture_")) + ":" + data.get("what")
                + (event.type.equals(GesturePlugin.ON_SCROLL) ? ":" + ((Float) data.get("value") > 0 ? "+" : "-") : ""));
    }

    @Test
    public void dragsOverTheVideoBecomeScrollNotices() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setLayerConfigUri(PluginPlayer.write(folder, "layers.json", "[{\"id\":\"player_layer_gesture\"}]"));
        playerContext.setPluginConfigUri(PluginPlayer.write(folder, "plugins.json",
                "[{\"name\":\"player_gesture\",\"layer\":\"player_layer_gesture\",\"level\":\"1\"}]"));
        Map<String, IPluginCreator> creators = new HashMap<>();
        creators.put("player_gesture", GesturePlugin::new);
        playerContext.setPluginCreators(creators);
        playerContext.loadPlugins();
        playerContext.registerSubscriber(this);

        View surface = playerContext.getPluginManager().getPlugin("player_gesture").getHolderView();
        assertNotNull(surface);
        surface.layout(0, 0, 800, 400);

        // Up on the left half (brightness), then across (seek).
        drag(surface, 100, 300, 100, 100);
        drag(surface, 200, 200, 600, 200);

        assertEquals("on_gesture_scroll_start:2", notices.get(0));
        assertEquals("on_gesture_scroll:2:+", notices.get(1));
        int end = notices.indexOf("on_gesture_scroll_end:2");
        assertEquals("on_gesture_scroll_start:1", notices.get(end + 1));
        assertEquals("on_gesture_scroll:1:+", notices.get(end + 2));
        assertEquals("on_gesture_scroll_end:1", notices.get(notices.size() - 1));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
