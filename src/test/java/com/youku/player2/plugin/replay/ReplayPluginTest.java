package com.youku.player2.plugin.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.playerservice.PlayEventAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReplayPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aReplayRequestPlaysTheVideoAgainFromTheAskedTime() throws Exception {
        PlayerContext playerContext = PluginPlayer.play(folder, "player_replay", ReplayPlugin::new, "v40201");
        final int[] starts = {0};
        playerContext.getPlayer().addPlayEventListener(new PlayEventAdapter() {
            @Override
            public void onRealVideoStart() {
                starts[0]++;
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("time", 30000);
        Event replay = new Event("kubus://player/request/request_player_replay");
        replay.data = params;
        playerContext.getEventBus().post(replay);
        for (int i = 0; i < 100 && starts[0] == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, starts[0]);
        assertEquals(30000, playerContext.getPlayer().getPlayVideoInfo().point);
        assertTrue(playerContext.getPlayer().getCurrentPosition() >= 30000);
    }
}
