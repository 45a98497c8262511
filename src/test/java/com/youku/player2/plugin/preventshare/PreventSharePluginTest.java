package com.youku.player2.plugin.preventshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.youku.kubus.Event;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPluginCreator;
import com.youku.pad.R;
import com.youku.playerservice.error.PlayResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreventSharePluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void fail(PlayerContext playerContext, int code, String info) {
        PlayResult result = new PlayResult(null);
        result.setErrorCode(code);
        result.setErrorInfo(info);
        Map<String, Object> data = new HashMap<>();
        data.put("go_play_exception", result);
        Event event = new Event("kubus://player/notification/on_get_video_info_failed");
        event.data = data;
        playerContext.getEventBus().post(event);
    }

    @Test
    public void onlyTheAntiLeechErrorShowsItsMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerContext playerContext = new PlayerContext(activity);
        playerContext.setLayerConfigUri(PluginPlayer.write(folder, "layers.json", "[{\"id\":\"player_layer_tip\"}]"));
        playerContext.setPluginConfigUri(PluginPlayer.write(folder, "plugins.json",
                "[{\"name\":\"prevent_share\",\"layer\":\"player_layer_tip\",\"level\":\"1\"}]"));
        Map<String, IPluginCreator> creators = new HashMap<>();
        creators.put("prevent_share", PreventSharePlugin::new);
        playerContext.setPluginCreators(creators);
        playerContext.loadPlugins();
        View container = playerContext.getPlayerContainerView();

        fail(playerContext, -3001, "其他错误");
        assertNull(container.findViewById(R.id.plugin_small_prevent_share_error_msg));

        fail(playerContext, -3006, "该视频暂不支持分享播放");
        TextView message = (TextView) container.findViewById(R.id.plugin_small_prevent_share_error_msg);
        assertEquals("该视频暂不支持分享播放", message.getText().toString());
    }
}
