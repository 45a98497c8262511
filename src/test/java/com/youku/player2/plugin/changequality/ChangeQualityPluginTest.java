package com.youku.player2.plugin.changequality;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.R;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.player2.util.DefinitionHelper;
import com.youku.player2.util.PlayerSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChangeQualityPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thePanelListsTheVideosDefinitionsAndSelectsThePlayingOne() throws Exception {
        PlayerContext playerContext = PluginPlayer.play(folder, "player_quality_settings", ChangeQualityPlugin::new, "v40201");

        playerContext.getEventBus().post(new Event("kubus://function/notification/change_quality_show"));

        RecyclerView list = (RecyclerView) playerContext.getPlayerContainerView().findViewById(R.id.recyclerview);
        QualityAdapter adapter = (QualityAdapter) list.getAdapter();
        assertEquals(DefinitionHelper.getDefinitionList(PlayerSupport.getPlayerData(playerContext)).size(), adapter.getItemCount());
        String playing = DefinitionHelper.getDefinitionText(playerContext.getPlayer().getVideoInfo().getCurrentQuality());
        assertEquals(DefinitionHelper.getDefinitionList(PlayerSupport.getPlayerData(playerContext)).indexOf(playing), adapter.getSelection());
    }
}
