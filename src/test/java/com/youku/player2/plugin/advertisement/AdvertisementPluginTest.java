package com.youku.player2.plugin.advertisement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.PluginPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/** The player2 ad plugin on a playing catalogue video. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementPluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void midAdsWhoseFreeFlowAddressesAreNotGivenAreStillHandedOn() throws Exception {
        PlayerContext player = PluginPlayer.play(folder, "player_ad", AdvertisementPlugin::new, "v20101");
        Object plugin = player.getPluginManager().getPlugin("player_ad");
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

        assertEquals(1, handedOn.size());
    }
}
