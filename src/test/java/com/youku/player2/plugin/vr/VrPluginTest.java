package com.youku.player2.plugin.vr;

import static org.junit.Assert.assertEquals;

import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.PluginPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VrPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void destroyingThePlayerOfAPlainVideoEndsTheGyroscopeThread() throws Exception {
        long before = gyroscopeThreads();
        PlayerContext playerContext = PluginPlayer.play(folder, "player_vr", VrPlugin::new, "v40201");

        playerContext.getPlayer().destroy();
        for (int i = 0; i < 40 && gyroscopeThreads() > before; i++) {
            Thread.sleep(50);
        }

        assertEquals(before, gyroscopeThreads());
    }

    private static long gyroscopeThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && "GyroscopeReader".equals(t.getName())).count();
    }
}
