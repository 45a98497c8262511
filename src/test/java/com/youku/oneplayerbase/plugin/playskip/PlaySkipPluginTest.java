package com.youku.oneplayerbase.plugin.playskip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.playerservice.PlayEventAdapter;
import com.youku.playerservice.Player;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaySkipPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private int lastPosition;
    private int endedAt = -1;

    @Test
    public void theOpeningAndEndingCreditsThatThePlayInfoGivesAreSkipped() throws Exception {
        // v40202 (1400 s): the opening ends at 60 s, the ending begins at 1340 s.
        PlayerContext playerContext = PluginPlayer.play(folder, "player_skip", PlaySkipPlugin::new, "v40202");
        Player player = playerContext.getPlayer();
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() >= 60000);

        player.addPlayEventListener(new PlayEventAdapter() {
            @Override
            public void onCurrentPositionUpdate(int position, int duration) {
                lastPosition = position;
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                endedAt = lastPosition;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1400));
        assertTrue(String.valueOf(endedAt), endedAt >= 1336000 && endedAt < 1340000);
        assertEquals("为您跳过片尾", ShadowToast.getTextOfLatestToast());
    }
}
