package com.youku.player2.plugin.watermark;

import static org.junit.Assert.assertEquals;

import android.view.View;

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
public class WaterMarkPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anOnlineVideoWithoutItsOwnLogoShowsTheWaterMarkWhenItStarts() throws Exception {
        PlayerContext playerContext = PluginPlayer.play(folder, "player_water_mark", WaterMarkPlugin::new, "v40201");

        View mark = playerContext.getPlayerContainerView().findViewById(R.id.water_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
    }
}
