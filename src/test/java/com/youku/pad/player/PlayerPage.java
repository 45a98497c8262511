package com.youku.pad.player;

import android.app.Application;
import android.os.Looper;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.host.Wifi;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.playerservice.Player;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the player page opened on Wi-Fi from the intent that a search result starts, once its episode plays. */
public final class PlayerPage {
    private PlayerPage() {
    }

    public static ActivityController<PlayerDetailActivity> open(String showId, String videoId) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Wifi.on();
        SearchSdkUtil.goPlay(app, showId, videoId);
        ActivityController<PlayerDetailActivity> page =
                Robolectric.buildActivity(PlayerDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Player player = PlayerManager.getInstance().getPlayer();
        for (int i = 0; i < 100 && !player.realStarted(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }
}
