package com.youku.ui.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateActivityTest {

    @Test
    public void updatePushShowsTheNewVersionAndItsContent() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra("updateurl", "http://127.0.0.1/none.apk")
                .putExtra("updateversion", "5.2")
                .putExtra("updatecontent", "新的频道页");
        Robolectric.buildActivity(UpdateActivity.class, intent).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        String message = shadow.getMessage().toString();
        assertTrue(dialog.isShowing());
        assertTrue(message, message.contains("5.2") && message.contains("新的频道页"));
    }
}
