package com.youku.pad.player.plugin.pay;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.player.PlayerDetailActivity;
import com.youku.pad.player.PlayerPage;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.playerservice.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An episode for members (s203 is, with a 5-minute trial) played and cached by a user who is not one. */
@RunWith(RobolectricTestRunner.class)
public class PaidEpisodeTest {
    private ActivityController<PlayerDetailActivity> page;

    @Before
    public void openThePaidEpisode() throws Exception {
        page = PlayerPage.open("s203", "v20301");
    }

    @After
    public void closeThePage() {
        page.pause().stop().destroy();
    }

    @Test
    public void theTrialPlaysUnderItsTipAndEndsOnThePayPage() {
        Player player = PlayerManager.getInstance().getPlayer();
        assertTrue(((TextView) page.get().findViewById(R.id.vip_paytip_bt)).getText().toString().startsWith("试看5分钟"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertFalse(player.isPlaying());
        assertTrue(page.get().findViewById(R.id.vip_title_content_txt).isShown());
        assertEquals("试看已结束", ((TextView) page.get().findViewById(R.id.vip_title_content_txt)).getText().toString());
    }

    @Test
    public void itsCacheIsRefusedWithTheOfferToBecomeAMember() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        page.get().findViewById(R.id.button_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView) page.get().findViewById(R.id.player_half_container).findViewById(R.id.gv_series_cache)).performItemClick(null, 0, 0);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.get().getString(R.string.detail_card_vip_dialog_tips), shadowOf(dialog).getMessage().toString());
    }
}
