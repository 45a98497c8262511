package com.youku.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.youku.detail.plugin.PluginSmallSimple;
import com.youku.pad.R;
import com.youku.pad.host.ProcessStatics;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.service.DefaultServiceLocator;
import com.youku.service.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginSmallTopViewSimpleTest {

    @Before
    public void services() {
        DefaultServiceLocator.getInstance();
    }

    /** The locator keeps services made in this test's application: later tests start without it. */
    @After
    public void noServiceLocator() throws Exception {
        ProcessStatics.set(ServiceLocator.class, "instance", null);
    }

    @Test
    public void backLeavesFullScreenFirstThenClosesThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPlayerDelegate delegate = new MediaPlayerDelegate(null, activity);
        PluginSmallSimple plugin = new PluginSmallSimple(activity, delegate);
        View back = plugin.findViewById(R.id.player_back_btn_layout);

        delegate.isFullScreen = true;
        back.performClick();
        assertFalse(delegate.isFullScreen);
        assertFalse(activity.isFinishing());

        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapShowsTheBarWhichHidesAfterFiveSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginSmallSimple plugin = new PluginSmallSimple(activity, new MediaPlayerDelegate(null, activity));
        View bar = plugin.findViewById(R.id.plugin_small_top_view_simple);

        bar.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
