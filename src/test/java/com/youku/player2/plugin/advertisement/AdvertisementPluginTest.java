package com.youku.player2.plugin.advertisement;

import com.youku.oneplayer.PlayerContext;
import com.youku.pad.player.plugin.advertisement.PreRollAdTest;
import com.youku.player2.plugin.PluginPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The player2 ad plugin on a playing catalogue video. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementPluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void midAdsWhoseFreeFlowAddressesAreNotGivenAreStillHandedOn() throws Exception {
        PlayerContext player = PluginPlayer.play(folder, "player_ad", AdvertisementPlugin::new, "v20101");
        Object plugin = player.getPluginManager().getPlugin("player_ad");

        assertEquals(1, PreRollAdTest.freeFlowRequestsOfTwoMidAds(plugin).size());
    }
}
