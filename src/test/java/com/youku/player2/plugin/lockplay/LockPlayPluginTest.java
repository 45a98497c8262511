package com.youku.player2.plugin.lockplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.youku.kubus.Event;
import com.youku.oneplayer.EventDispatcher;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.R;
import com.youku.player2.plugin.PluginPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LockPlayPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static boolean audioPlaying(PlayerContext playerContext) {
        return (Boolean) EventDispatcher.request(playerContext, new Event("kubus://audio/request/is_playing_audio"));
    }

    @Test
    public void theAudioSwitchTurnsLockPlayOnWithItsPanelAndOffAgain() throws Exception {
        PlayerContext playerContext = PluginPlayer.play(folder, "player_audio", LockPlayPlugin::new, "v40201");
        assertFalse(audioPlaying(playerContext));

        playerContext.getEventBus().post(new Event("kubus://audio/request/change"));
        assertTrue(audioPlaying(playerContext));
        assertEquals(View.VISIBLE, playerContext.getPlayerContainerView().findViewById(R.id.small_control_layout).getVisibility());

        playerContext.getEventBus().post(new Event("kubus://audio/request/change"));
        assertFalse(audioPlaying(playerContext));
    }
}
