package com.youku.detail.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youku.detail.plugin.PluginFast;
import com.youku.pad.R;
import com.youku.pad.host.ProcessStatics;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.service.DefaultServiceLocator;
import com.youku.service.ServiceLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginSmallTopViewFastTest {

    /** The locator keeps services made in this test's application: later tests start without it. */
    @After
    public void noServiceLocator() throws Exception {
        ProcessStatics.set(ServiceLocator.class, "instance", null);
    }

    @Test
    public void theBackButtonGoesBackFromThePage() {
        DefaultServiceLocator.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginFast plugin = new PluginFast(activity, new MediaPlayerDelegate(null, activity));

        plugin.findViewById(R.id.player_back_btn_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
