package com.youku.player2.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.draralor.utils.AppContextHolder;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.player2.plugin.baseplayer.PlayerCorePlugin;
import com.youku.playerservice.PlayEventAdapter;
import com.youku.playerservice.PlayVideoInfo2;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

/** Test helper: a pad player ("player" plugin) with one more plugin in its own layer, playing a catalogue video. */
public final class PluginPlayer {
    private PluginPlayer() {
    }

    public static PlayerContext play(TemporaryFolder folder, String name, IPluginCreator creator, String vid) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.mContext = activity.getApplicationContext();
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setLayerConfigUri(write(folder, "layers.json", "[{\"id\":\"layer_video\"},{\"id\":\"layer_plugin\"}]"));
        playerContext.setPluginConfigUri(write(folder, "plugins.json",
                "[{\"name\":\"player\",\"layer\":\"layer_video\",\"level\":\"1.0\"},"
                        + "{\"name\":\"" + name + "\",\"layer\":\"layer_plugin\",\"level\":\"2.0\"}]"));
        Map<String, IPluginCreator> creators = new HashMap<>();
        creators.put("player", PlayerCorePlugin::new);
        creators.put(name, creator);
        playerContext.setPluginCreators(creators);
        playerContext.loadPlugins();
        final boolean[] started = {false};
        playerContext.getPlayer().addPlayEventListener(new PlayEventAdapter() {
            @Override
            public void onRealVideoStart() {
                started[0] = true;
            }
        });
        // GoPlayConfig keeps the quality choice for the process: an earlier test may have changed it.
        GoPlayConfig.setVideoQuality(2);
        GoPlayConfig.setAutoQuality(false);
        playerContext.getPlayer().playVideo(new PlayVideoInfo2().setVid(vid));
        for (int i = 0; i < 100 && !started[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(started[0]);
        return playerContext;
    }

    /** Writes a player configuration (layers or plugins) into the test's folder. */
    public static Uri write(TemporaryFolder folder, String name, String text) throws Exception {
        File file = folder.newFile(name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return Uri.fromFile(file);
    }
}
