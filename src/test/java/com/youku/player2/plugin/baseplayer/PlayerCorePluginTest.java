package com.youku.player2.plugin.baseplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.draralor.utils.AppContextHolder;
import com.ut.mini.UTAnalytics;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.player2.VideoQualityController;
import com.youku.playerservice.PlayEventAdapter;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.Player;
import com.youku.playerservice.data.VideoStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerCorePluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    /** The pad player's "player" plugin in its video layer, playing vid until its real video starts. */
    private PlayerContext play(String vid) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.mContext = activity.getApplicationContext();
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setLayerConfigUri(PluginPlayer.write(folder, "layers.json", "[{\"id\":\"layer_video\"}]"));
        playerContext.setPluginConfigUri(PluginPlayer.write(folder, "plugins.json",
                "[{\"name\":\"player\",\"layer\":\"layer_video\",\"level\":\"1.0\"}]"));
        Map<String, IPluginCreator> creators = new HashMap<>();
        creators.put("player", PlayerCorePlugin::new);
        playerContext.setPluginCreators(creators);
        playerContext.loadPlugins();

        Player player = playerContext.getPlayer();
        player.addPlayEventListener(new PlayEventAdapter() {
            @Override
            public void onRealVideoStart() {
                events.add("start");
            }

            @Override
            public void onQualityChangeSuccess() {
                events.add("quality");
            }

            @Override
            public void onRealVideoCompletion() {
                events.add("completion");
            }
        });
        player.playVideo(new PlayVideoInfo2().setVid(vid));
        for (int i = 0; i < 100 && !events.contains("start"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.contains("start"));
        return playerContext;
    }

    @Test
    public void changingQualitySwitchesTheStream() throws Exception {
        PlayerContext playerContext = play("v40201");
        Player player = playerContext.getPlayer();
        VideoStream before = player.getVideoInfo().getCurrentBitStream();
        int target = -1;
        for (VideoStream stream : player.getVideoInfo().getBitStreams()) {
            if (stream.getHeight() != before.getHeight()) {
                target = stream.getHeight();
            }
        }

        ((VideoQualityController) playerContext.getServices("video_quality_manager")).changeVideoQuality(target);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(events.contains("quality"));
        assertEquals(target, player.getVideoInfo().getCurrentQuality());
        assertNotEquals(before, player.getVideoInfo().getCurrentBitStream());
    }

    @Test
    public void aPlaySendsItsBeginAndEndStatistics() throws Exception {
        play("v40201");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1400));

        assertTrue(events.contains("completion"));
        // The tracker keeps only its last 1000 hits (a whole run sends more): this play's are the
        // last begin and end.
        Map<String, String> begin = null;
        Map<String, String> end = null;
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().getHits()) {
            if ("12002".equals(hit.get("_field_event_id"))) {
                begin = hit;
            } else if ("12003".equals(hit.get("_field_event_id"))) {
                end = hit;
            }
        }
        assertEquals("12002", begin.get("_field_event_id"));
        assertEquals("v40201", begin.get("_field_arg1"));
        assertEquals("12003", end.get("_field_event_id"));
        assertEquals("1", end.get("complete"));
        assertEquals(begin.get("vv_id"), end.get("vv_id"));
    }
}
