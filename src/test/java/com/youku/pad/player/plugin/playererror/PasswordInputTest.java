package com.youku.pad.player.plugin.playererror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.oneplayerbase.view.PasswordInputDialog;
import com.youku.pad.R;
import com.youku.pad.player.PlayerDetailActivity;
import com.youku.pad.player.PlayerPage;
import com.youku.pad.player.playermanager.PlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The password episode on the player page: asked, refused with a retry, then played on the right one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordInputTest {
    private ActivityController<PlayerDetailActivity> page;

    @After
    public void closePage() {
        page.pause().stop().destroy();
    }

    private DialogFragment asked() throws InterruptedException {
        DialogFragment asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            asked = (DialogFragment) ((FragmentActivity) page.get()).getSupportFragmentManager().findFragmentByTag(PasswordInputDialog.TAG);
        }
        return asked;
    }

    private void answer(String password) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) asked().getDialog();
        ((EditText) dialog.findViewById(R.id.password_edit)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongPasswordIsRefusedWithARetryThatAsksAgainAndTheRightOnePlays() throws Exception {
        // v40102 needs the password 1234.
        page = PlayerPage.open("s401", "v40102");
        answer("9999");
        for (int i = 0; i < 100 && !page.get().findViewById(R.id.plugin_loading_error_retry_layout).isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("错误码：22003", ((TextView) page.get().findViewById(R.id.txt_error_code)).getText().toString());

        page.get().findViewById(R.id.plugin_loading_error_retry_layout).performClick();
        answer("1234");
        for (int i = 0; i < 100 && !PlayerManager.getInstance().getPlayer().realStarted(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PlayerManager.getInstance().getPlayer().realStarted());
    }
}
