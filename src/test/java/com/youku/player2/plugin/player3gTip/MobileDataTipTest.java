package com.youku.player2.plugin.player3gTip;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;
import com.youku.pad.player.PlayerDetailActivity;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.playerservice.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobileDataTipTest {

    /**
     * On mobile data the page asks first; once the user agrees, the carrier has no free-flow order
     * for this device (the free-flow service answers none), so the player's mobile-data tip asks
     * again, and watching anyway plays.
     */
    @Test
    public void onMobileDataWithoutAFreeFlowOrderThePlayerAsksBeforeItPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchSdkUtil.goPlay(app, "s201", "v20101");
        PlayerDetailActivity page = Robolectric.buildActivity(PlayerDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog ask = ShadowDialog.getLatestDialog();
        ArrayList<View> confirm = new ArrayList<>();
        ask.getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();

        Player player = PlayerManager.getInstance().getPlayer();
        View tip = null;
        for (int i = 0; i < 100 && (tip == null || !tip.isShown()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            tip = page.findViewById(R.id.plugin_small_3g_tip);
        }
        assertTrue(tip.isShown());
        assertFalse(player.realStarted());

        page.findViewById(R.id.player_3g_tip_nor_watch_txt).performClick();
        for (int i = 0; i < 100 && !player.realStarted(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(player.realStarted());
        page.finish();
    }
}
