package com.youku.player2.plugin.playerror;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.R;
import com.youku.player2.plugin.PluginPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayErrorPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void fail(PlayerContext playerContext, int what, int extra) {
        Map<String, Object> data = new HashMap<>();
        data.put("what", what);
        data.put("extra", extra);
        Event event = new Event("kubus://player/notification/on_player_error");
        event.data = data;
        playerContext.getEventBus().post(event);
    }

    @Test
    public void aPlayerErrorShowsTheErrorViewAndANetworkFaultOffersAnotherLine() throws Exception {
        PlayerContext playerContext = PluginPlayer.play(folder, "player_error", PlayErrorPlugin::new, "v40201");
        View container = playerContext.getPlayerContainerView();

        fail(playerContext, 1002, 0);
        TextView retry = (TextView) container.findViewById(R.id.plugin_loading_error_retry_btn);
        assertEquals(View.VISIBLE, ((View) container.findViewById(R.id.plugin_loading_error_txt)).getVisibility());
        assertEquals(playerContext.getContext().getString(R.string.error_network_bad_refresh), retry.getText().toString());

        fail(playerContext, 1002, 30010);
        assertEquals(playerContext.getContext().getString(R.string.error_network_bad_change_chain), retry.getText().toString());
    }
}
