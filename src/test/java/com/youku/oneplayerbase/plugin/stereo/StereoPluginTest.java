package com.youku.oneplayerbase.plugin.stereo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StereoPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aHeadsetShowsTheStereoButtonWhichKeepsTheUsersChoice() throws Exception {
        PlayerContext playerContext = PluginPlayer.play(folder, "player_stereo", StereoPlugin::new, "v40201");
        Context activity = playerContext.getActivity();

        plug(activity, 1);
        assertEquals("true false", button(playerContext));

        Event click = new Event("kubus://stereo/notification/on_click_stereo_channel_btn_state");
        click.data = true;
        playerContext.getEventBus().post(click);
        assertEquals("true true", button(playerContext));
        assertTrue(activity.getSharedPreferences("stereo_switch", Context.MODE_PRIVATE).getBoolean("stereo_switch", false));

        plug(activity, 0);
        assertEquals("false false", button(playerContext));
        plug(activity, 1);
        assertEquals("true true", button(playerContext));
    }

    private static void plug(Context activity, int state) {
        activity.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stereo button's last state: shown, switched on. */
    private static String button(PlayerContext playerContext) {
        Map<?, ?> data = (Map<?, ?>) playerContext.getEventBus()
                .getStickyEvent("kubus://stereo/notification/stereo_channel_btn_state_update").data;
        return data.get("view_visibility") + " " + data.get("view_enable");
    }
}
