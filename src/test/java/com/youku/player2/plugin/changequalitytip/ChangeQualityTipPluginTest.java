package com.youku.player2.plugin.changequalitytip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.plugin.PluginPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChangeQualityTipPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTipShownFromAnotherThreadClosesByItself() throws Exception {
        ChangeQualityTipPlugin[] plugin = new ChangeQualityTipPlugin[1];
        PlayerContext playerContext = PluginPlayer.play(folder, "player_change_quality_tip",
                (context, config) -> plugin[0] = new ChangeQualityTipPlugin(context, config), "v40201");

        Thread worker = new Thread(() -> plugin[0].showTipText(new StringBuilder("已开启杜比影音")));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(true, playerContext.getEventBus().request(new Event("kubus://quality/request/is_showing_change_quality_tip")).body);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(false, playerContext.getEventBus().request(new Event("kubus://quality/request/is_showing_change_quality_tip")).body);
    }
}
