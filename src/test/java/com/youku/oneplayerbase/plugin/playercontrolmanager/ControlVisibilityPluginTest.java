package com.youku.oneplayerbase.plugin.playercontrolmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPluginCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ControlVisibilityPluginTest {
    private static final String SHOW_CHANGE = "kubus://player/notification/notify_control_show_change";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Uri write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return Uri.fromFile(file);
    }

    private Object shown(PlayerContext playerContext) {
        Event e = playerContext.getEventBus().getStickyEvent(SHOW_CHANGE);
        return e == null ? null : e.data;
    }

    @Test
    public void aTapShowsTheControlsWhichHideAfterFiveSecondsOrWhenTheScreenLocks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setLayerConfigUri(write("layers.json", "[{\"id\":\"player_layer_control\"}]"));
        playerContext.setPluginConfigUri(write("plugins.json",
                "[{\"name\":\"player_control_manager\",\"layer\":\"player_layer_control\",\"level\":\"1\"}]"));
        Map<String, IPluginCreator> creators = new HashMap<>();
        creators.put("player_control_manager", ControlVisibilityPlugin::new);
        playerContext.setPluginCreators(creators);
        playerContext.loadPlugins();

        playerContext.getEventBus().post(new Event("kubus://gesture/notification\uff0fon_gesture_single_tap"));
        assertEquals(true, shown(playerContext));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(true, shown(playerContext));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(false, shown(playerContext));

        playerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
        Event lock = new Event("kubus://player/notification/on_screen_lock_state_changed");
        lock.data = true;
        playerContext.getEventBus().post(lock);
        assertEquals(false, shown(playerContext));
    }
}
