package com.youku.player2.plugin.screenshot;

import static org.junit.Assert.assertFalse;

import com.youku.kubus.Event;
import com.youku.player.ad.AdState;
import com.youku.player2.plugin.PluginPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenShotHotseatPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anAdStatePostedBeforeThePluginIsBuiltIsTakenWithoutFailing() throws Exception {
        PluginPlayer.play(folder, "screen_shot_hot_seat", (playerContext, pluginConfig) -> {
            Event adState = new Event("kubus://advertisement/notification/ad_state_change");
            adState.data = Collections.singletonMap("ad_state", AdState.MIDAD);
            playerContext.getEventBus().postSticky(adState);
            return new ScreenShotHotseatPlugin(playerContext, pluginConfig);
        }, "v20101");

        // The bus logs a subscriber that throws.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kubus")) {
            assertFalse(item.msg, item.msg.contains("ad_state_change"));
        }
    }
}
