package com.youku.player2.plugin.danmaku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.youku.danmaku.api.DanmakuManager;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.player.PlayerOverlaysTest.OrientationWatch;
import com.youku.phone.AppEnvironment;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.service.DefaultServiceLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DanmakuWordPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Plays the danmaku holder's part on the bus. */
    public static class Holder {
        PlayerContext playerContext;
        DanmakuManager manager;

        @Subscribe(eventType = "kubus://danmaku/notification/get_danmaku_manager", priority = 1, threadMode = ThreadMode.POSTING)
        public void getDanmakuManager(Event event) {
            playerContext.getEventBus().response(event, manager);
        }
    }

    @Test
    public void closingTheInputOnAPausedVideoUnlocksTheOrientation() throws Exception {
        DefaultServiceLocator.getInstance();
        AppEnvironment.prefReader = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        PlayerContext playerContext = PluginPlayer.play(folder, "danmaku_word", DanmakuWordPlugin::new, "v20101");
        Holder holder = new Holder();
        holder.playerContext = playerContext;
        holder.manager = new DanmakuManager("pid", "device", "s201", "v20101", 1, "", "",
                new FrameLayout(playerContext.getActivity()), playerContext.getActivity(), null, false, 1380000L, null);
        playerContext.getEventBus().register(holder);
        OrientationWatch watch = new OrientationWatch();
        playerContext.getEventBus().register(watch);
        playerContext.getPlayer().pause();

        ((DanmakuWordPlugin) playerContext.getPluginManager().getPlugin("danmaku_word")).showDanmakuDialog(0);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, watch.enabled);
        holder.manager.release();
    }
}
