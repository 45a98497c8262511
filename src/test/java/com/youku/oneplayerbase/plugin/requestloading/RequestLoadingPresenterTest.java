package com.youku.oneplayerbase.plugin.requestloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.R;
import com.youku.player2.plugin.PluginPlayer;
import com.youku.playerservice.PlayVideoInfo2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestLoadingPresenterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theLoadingPageShowsWhileThePlayInfoIsAskedAndGoesWhenThePlayStarts() throws Exception {
        PlayerContext playerContext = PluginPlayer.play(folder, "player_request_loading", RequestLoadingPresenter::new, "v40201");
        View page = playerContext.getPluginManager().getPlugin("player_request_loading").getHolderView();
        assertEquals(View.GONE, page.getVisibility());

        playerContext.getPlayer().playVideo(new PlayVideoInfo2().setVid("v20101"));
        assertEquals(View.VISIBLE, page.getVisibility());
        TextView title = (TextView) page.findViewById(R.id.plugin_loading_title_txt);
        for (int i = 0; i < 100 && page.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(title.getText().toString(), title.getText().toString().contains("第1集"));
    }

    /** Records whether the loading page is up when the play info arrives (after the plugin has seen it). */
    public static class InfoWatch {
        View page;
        Integer visibility;

        @Subscribe(eventType = "kubus://player/notification/on_get_youku_video_info_success", priority = 0, threadMode = ThreadMode.POSTING)
        public void onInfo(Event event) {
            visibility = page.getVisibility();
        }
    }

    @Test
    public void anImageAdThatHidesTheLoadingPageKeepsItHiddenWhenThePlayInfoArrives() throws Exception {
        PlayerContext playerContext = PluginPlayer.play(folder, "player_request_loading", RequestLoadingPresenter::new, "v40201");
        InfoWatch watch = new InfoWatch();
        watch.page = playerContext.getPluginManager().getPlugin("player_request_loading").getHolderView();
        playerContext.getEventBus().register(watch);

        playerContext.getPlayer().playVideo(new PlayVideoInfo2().setVid("v20101"));
        assertEquals(View.VISIBLE, watch.page.getVisibility());
        playerContext.getEventBus().post(new Event("kubus://advertisement/notification/image_ad_showing"));
        assertEquals(View.GONE, watch.page.getVisibility());
        for (int i = 0; i < 100 && watch.visibility == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(View.GONE), watch.visibility);
    }
}
