package com.youku.pad.player;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.playerservice.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayFromSearchTest {

    @Test
    public void aSearchResultPlaysItsEpisodeOnThePlayerPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On Wi-Fi, so that the page plays without asking about mobile data.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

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
