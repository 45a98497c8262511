package com.youku.pad.player;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.host.Wifi;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.playerservice.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayFromSearchTest {

    @Test
    public void aSearchResultPlaysItsEpisodeOnThePlayerPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Wifi.on();

        SearchSdkUtil.goPlay(app, "s201", "v20102");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PlayerDetailActivity.class, intent).setup();
        Player player = PlayerManager.getInstance().getPlayer();
        for (int i = 0; i < 100 && !player.realStarted(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("v20102", player.getVideoInfo().getVid());
        assertTrue(player.realStarted());
        assertEquals("长河远山 第2集", DetailDataStore.currentVideoInfo.title);
    }
}
