package com.youku.oneplayerbase.plugin.systemui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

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

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SystemUiPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fullScreenHidesTheSystemBarsAndTheSmallScreenShowsThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setLayerConfigUri(PluginPlayer.write(folder, "layers.json", "[{\"id\":\"player_layer_system\"}]"));
        playerContext.setPluginConfigUri(PluginPlayer.write(folder, "plugins.json",
                "[{\"name\":\"player_system_ui\",\"layer\":\"player_layer_system\",\"level\":\"1\"}]"));
        Map<String, IPluginCreator> creators = new HashMap<>();
        creators.put("player_system_ui", SystemUiPlugin::new);
        playerContext.setPluginCreators(creators);
        playerContext.loadPlugins();
        View layer = (View) playerContext.getLayerManager().getLayerById("player_layer_system", activity).getUIContainer();

        Event mode = new Event("kubus://player/notification/on_screen_mode_changed");
        mode.data = 1;
        playerContext.getEventBus().post(mode);
        assertEquals(5639, layer.getSystemUiVisibility());

        mode.data = 0;
        playerContext.getEventBus().post(mode);
        assertEquals(0, layer.getSystemUiVisibility());
    }
}
