package com.youku.player2.plugin.dolby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.PluginPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DolbyPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void closingDolbyGoesToTheBestQualityTheVideoHas() throws Exception {
        PlayerContext playerContext = PluginPlayer.play(folder, "dolby_plugin", DolbyPlugin::new, "v40201");
        int before = playerContext.getPlayer().getVideoInfo().getCurrentQuality();

        playerContext.getEventBus().post(new Event("kubus://player/request/close_dolby"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the catalogue's streams are 省流, 标清, 高清 and 超清 (0): 超清 is the best
        assertNotEquals(0, before);
        assertEquals(0, playerContext.getPlayer().getVideoInfo().getCurrentQuality());
    }
}
