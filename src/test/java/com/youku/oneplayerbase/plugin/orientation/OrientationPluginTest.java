package com.youku.oneplayerbase.plugin.orientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.draralor.utils.AppContextHolder;
import com.youku.oneplayer.ModeManager;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.player2.plugin.baseplayer.PlayerCorePlugin;
import com.youku.player2.detail.base.YoukuBasePlayerLifeCycleActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrientationPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context appContextBefore = AppContextHolder.mContext;

    @After
    public void restoreTheAppContext() {
        AppContextHolder.mContext = appContextBefore;
    }

    @Test
    public void theFullScreenSwitchTurnsTheScreenAndTheTurnChangesTheMode() throws Exception {
        YoukuBasePlayerLifeCycleActivity activity = Robolectric.buildActivity(YoukuBasePlayerLifeCycleActivity.class).setup().get();
        AppContextHolder.mContext = activity.getApplicationContext();
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setPluginConfigUri(PluginPlayer.write(folder, "plugins.json",
                "[{\"name\":\"player\",\"layer\":\"layer_video\",\"level\":\"1\"},"
                        + "{\"name\":\"orientation_control\",\"layer\":\"layer_control\",\"level\":\"2\"}]"));
        Map<String, IPluginCreator> creators = new HashMap<>();
        creators.put("player", PlayerCorePlugin::new);
        creators.put("orientation_control", OrientationPlugin::new);
        playerContext.setPluginCreators(creators);
        playerContext.loadPlugins();
        activity.addPlayerContext(playerContext);

        // The switch asks for landscape; the device turning there makes the player full screen.
        ModeManager.changeScreenMode(playerContext, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        turn(activity, "+land");
        assertTrue(ModeManager.isFullScreen(playerContext));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        ModeManager.changeScreenMode(playerContext, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        turn(activity, "+port");
        assertTrue(ModeManager.isSmallScreen(playerContext));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The device turns: the activity, which handles orientation changes itself, hears of the new configuration. */
    private static void turn(YoukuBasePlayerLifeCycleActivity activity, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
    }
}
