package com.youku.oneplayerbase.plugin.playercontrolmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.youku.kubus.Event;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPluginCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ControlVisibilityPluginTest {
    private static final String SHOW_CHANGE = "kubus://player/notification/notify_control_show_change";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Object shown(PlayerContext playerContext) {
        Event e = playerContext.getEventBus().getStickyEvent(SHOW_CHANGE);
        return e == null ? null : e.data;
    }

    @Test
    public void aTapShowsTheControlsWhichHideAfterFiveSecondsOrWhenTheScreenLocks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setLayerConfigUri(PluginPlayer.write(folder, "layers.json", "[{\"id\":\"player_layer_control\"}]"));
        playerContext.setPluginConfigUri(PluginPlayer.write(folder, "plugins.json",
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
