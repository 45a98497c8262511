package com.youku.phone;

import android.app.Activity;
import android.content.Intent;

import com.youku.pad.host.PadHost;
import com.youku.ui.activity.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The screens of the phone version, started by intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PhoneScreensTest {

    /** The welcome screen turns push on and opens the home page, which then starts the waiting downloads. */
    @Test
    public void welcomeStartsPushAndOpensTheHomePage() {
        Activity last = PadHost.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), ActivityWelcome.class.getName()));

        assertTrue("ended on " + last, last instanceof HomePageActivity);
        assertTrue(Youku.getPreferenceBoolean("video_notifi"));
    }
}
