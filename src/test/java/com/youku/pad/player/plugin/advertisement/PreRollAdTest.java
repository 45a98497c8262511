package com.youku.pad.player.plugin.advertisement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.pad.R;
import com.youku.pad.player.PlayerDetailActivity;
import com.youku.pad.player.PlayerPage;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.stub.content.Catalogue;
import com.youku.pad.stub.content.ContentStandIn;
import com.youku.playerservice.Player;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/** The pre-roll ad of the pad player page: the catalogue's ad1 (5 s) comes before s302's episode. */
@RunWith(RobolectricTestRunner.class)
public class PreRollAdTest {
    @Test
    public void theAdPlaysWithItsCountdownThenTheEpisodeAndItsEndIsTracked() throws Exception {
        ActivityController<PlayerDetailActivity> page = PlayerPage.open("s302", "v30201");
        Player player = PlayerManager.getInstance().getPlayer();
        assertFalse(player.realStarted());
        assertEquals("5", ((TextView) page.get().findViewById(R.id.lorravio_ad_count)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(player.realStarted());
        Catalogue catalogue = ReflectionHelpers.callInstanceMethod(ContentStandIn.get(), "catalogue");
        List<JSONObject> hits = catalogue.list("adTracks");
        assertTrue(hits.toString(), hits.toString().contains("{\"ad\":\"ad1\",\"t\":\"sue\""));
        page.pause().stop().destroy();
    }

    @Test
    public void midAdsWhoseFreeFlowAddressesAreNotGivenAreStillHandedOn() throws Exception {
        ActivityController<PlayerDetailActivity> page = PlayerPage.open("s302", "v30201");
        Object plugin = PlayerManager.getInstance().getPlayerContext().getPluginManager().getPlugin("advertisement");

        assertEquals(1, freeFlowRequestsOfTwoMidAds(plugin).size());
        page.pause().stop().destroy();
    }

    /** Has the ad plugin ask the free-flow address of two mid ads; the messages that it hands on once they are answered. */
    public static List<Integer> freeFlowRequestsOfTwoMidAds(Object plugin) throws InterruptedException {
        VideoAdvInfo ads = new VideoAdvInfo();
        ads.VAL = new ArrayList<>();
        final List<Integer> handedOn = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handedOn.add(msg.what);
            }
        };
        for (int i = 0; i < 2; i++) {
            ads.VAL.add(new AdvInfo());
            ads.VAL.get(i).RS = "http://ad.example/mid" + i + ".mp4";
            ReflectionHelpers.callInstanceMethod(plugin, "requestFreeFlowUrl", from(String.class, ads.VAL.get(i).RS),
                    from(String.class, "t"), from(VideoAdvInfo.class, ads), from(int.class, i), from(Handler.class, handler));
        }
        for (int i = 0; i < 100 && handedOn.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return handedOn;
    }
}
