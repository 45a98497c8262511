package com.youku.oneplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youku.kubus.Event;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.kubus.Subscribe;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.oneplayerbase.plugin.backkey.BackKeyPlugin;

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
public class PlayerContextTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Integer requestedMode;

    @Subscribe(eventType = "kubus://player/request/screen_mode_change")
    public void onScreenModeChange(Event event) {
        requestedMode = (Integer) event.data;
    }

    @Test
    public void pluginsFromConfigHandleTheActivityBackPress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setLayerConfigUri(PluginPlayer.write(folder, "layers.json", "[{\"id\":\"player_layer_control\"}]"));
        playerContext.setPluginConfigUri(PluginPlayer.write(folder, "plugins.json",
                "[{\"name\":\"player_back\",\"layer\":\"player_layer_control\",\"level\":\"2.1\"}]"));
        Map<String, IPluginCreator> creators = new HashMap<>();
        creators.put("player_back", BackKeyPlugin::new);
        playerContext.setPluginCreators(creators);
        playerContext.loadPlugins();
        playerContext.registerSubscriber(this);

        assertNotNull(playerContext.getPluginManager().getPlugin("player_back"));
        assertNotNull(playerContext.getPlayerContainerView());

        // In full screen, back returns to the small screen and is consumed.
        Event fullScreen = new Event("kubus://player/notification/on_screen_mode_changed");
        fullScreen.data = 1;
        playerContext.getEventBus().postSticky(fullScreen);
        assertTrue(ModeManager.isFullScreen(playerContext));
        assertTrue(playerContext.getActivityCallbackManager().onBackPressed());
        assertEquals(Integer.valueOf(0), requestedMode);

        // A disabled plugin lets the press through to the activity.
        playerContext.getPluginManager().disablePlugin("player_back", 0);
        assertFalse(playerContext.getActivityCallbackManager().onBackPressed());
    }
}
