package com.youku.pad.player;

import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.playerservice.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayFromSearchTest {

    @Test
    public void aSearchResultPlaysItsEpisodeOnThePlayerPage() throws Exception {
        PlayerPage.open("s201", "v20102");
        Player player = PlayerManager.getInstance().getPlayer();

        assertEquals("v20102", player.getVideoInfo().getVid());
        assertTrue(player.realStarted());
        assertEquals("长河远山 第2集", DetailDataStore.currentVideoInfo.title);
    }
}
