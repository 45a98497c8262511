package com.lorravio.pausead;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorravio.PlayerAdManager;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.kubus.Event;
import com.youku.lorravio.base.state.AdInfoManager;
import com.youku.lorravio.base.util.AdUtils;
import com.youku.pad.R;
import com.youku.pad.host.ProcessStatics;
import com.youku.pad.player.PlayerDetailActivity;
import com.youku.pad.player.PlayerPage;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.pad.stub.content.Catalogue;
import com.youku.pad.stub.content.ContentStandIn;
import com.youku.playerservice.Player;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import cn.com.mma.mobile.tracking.api.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pause ad of the pad player page: pausing in full screen shows the catalogue's pause ad (ad2, an app link ad). */
@RunWith(RobolectricTestRunner.class)
public class PauseAdTest {
    private ActivityController<PlayerDetailActivity> page;

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<JSONObject> adTracks() {
        Catalogue catalogue = ReflectionHelpers.callInstanceMethod(ContentStandIn.get(), "catalogue");
        return catalogue.list("adTracks");
    }

    /** Plays v20101 on the player page on Wi-Fi, goes full screen and pauses. */
    @Before
    public void pauseInFullScreen() throws Exception {
        page = PlayerPage.open("s201", "v20101");
        Player player = PlayerManager.getInstance().getPlayer();
        PlayerManager.getInstance().getPlayerContext().getEventBus()
                .post(new Event("kubus://series/notification/on_go_fullscreen_click"));
        settle(2);
        player.pause();
        settle(40);
    }

    @After
    public void closePage() throws Exception {
        page.pause().stop().destroy();
        ProcessStatics.set(AdUtils.class, "mLastClickTime", 0L);
    }

    @Test
    public void pausingShowsThePauseAdAndReportsItsImpression() {
        View image = page.get().findViewById(R.id.plugin_pause_ad_image);

        assertTrue("pause ad shown", image != null && image.isShown());
        assertTrue(b.cn().getEvents().toString(), b.cn().getEvents().contains(
                "expose " + ContentStandIn.host() + "/adtrack?ad=ad2&t=sus"));
    }

    @Test
    public void clickingThePauseAdOpensItsDeepLinkAndReportsTheClick() {
        while (shadowOf((Activity) page.get()).getNextStartedActivity() != null) {
            // the page's own permission requests go first
        }
        // a click within a second of the last one (none yet: time 0) counts as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.get().findViewById(R.id.plugin_pause_ad_image).performClick();

        Intent link = shadowOf((Activity) page.get()).getNextStartedActivity();
        assertEquals("youkuhd://video/video_player?vid=v20201&sid=s202", link.getDataString());
        assertTrue(b.cn().getEvents().contains("click " + ContentStandIn.host() + "/adtrack?ad=ad2&t=cum"));
    }

    @Test
    public void clickingAPauseAdWhoseLinkNoAppOpensKeepsThePage() {
        // an ad forwarded the default way (CUF 3) to an app store link that no installed app opens
        AdvInfo ad = ((VideoAdvInfo) AdInfoManager.getInstance().getInfo("10")).VAL.get(0);
        ad.CUF = 3;
        ad.CU = "market://details?id=com.example.shoes";
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.get().findViewById(R.id.plugin_pause_ad_image).performClick();

        assertFalse(page.get().isFinishing());
        assertTrue(b.cn().getEvents().contains("click " + ContentStandIn.host() + "/adtrack?ad=ad2&t=cum"));
    }

    @Test
    public void closingThePauseAdSendsItsEndTrackingHit() throws Exception {
        int before = adTracks().size();
        page.get().findViewById(R.id.btn_close_pausead).performClick();
        settle(20);

        assertNull(page.get().findViewById(R.id.plugin_pause_ad_image));
        List<JSONObject> hits = adTracks();
        assertEquals(before + 1, hits.size());
        assertEquals("ad2", hits.get(before).getString("ad"));
        assertEquals("sue", hits.get(before).getString("t"));
    }

    @Test
    public void aFavouriteCheckAnsweringAfterTheImageLoadedShowsTheRealState() throws Exception {
        View plugin = page.get().findViewById(R.id.plugin_pause_ad_image);
        while (!(plugin instanceof PluginFullScreenPauseAD)) {
            plugin = (View) plugin.getParent();
        }
        AbstractPauseAd shown = ReflectionHelpers.getField(plugin, "mPauseAd");
        shown.mAdvInfo.EF = 159; // a favourite ad of s201, which the signed-out user has not favourited
        shown.mAdvInfo.SHOWID = "s201";
        ((PlayerAdManager) shown.mPlayerAdControl).setShowIdStatus("s201", true);
        FrameLayout box = new FrameLayout(page.get());
        PauseAdImage ad = new PauseAdImage(page.get(), shown.mMediaPlayerDelegate, shown.mPlayerAdControl, box,
                shown.mVideoAdvInfo, shown.mAdvInfo, (PluginFullScreenPauseAD) plugin);
        ReflectionHelpers.callInstanceMethod(ad, "onImageLoaded"); // before the check answers
        settle(20);

        TextView button = box.findViewById(R.id.lorravio_pause_ad_tv_add_favorite);
        assertEquals(page.get().getString(R.string.lorravio_add_favorite), button.getText().toString());
    }
}
