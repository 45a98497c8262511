package com.youku.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachePageActivityTest {

    /** The download notification's page is the pad's download page, with the tab it asks for. */
    @Test
    public void opensTheDownloadPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CachePageActivity.class).putExtra("go", "downloaded");
        CachePageActivity activity = Robolectric.buildActivity(CachePageActivity.class, intent).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.youku.pad.player.DownloadPageActivity", next.getComponent().getClassName());
        assertEquals("downloaded", next.getStringExtra("go"));
        assertTrue(activity.isFinishing());
    }
}
