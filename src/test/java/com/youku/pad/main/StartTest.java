package com.youku.pad.main;

import android.app.Activity;
import android.net.Uri;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.youku.pad.host.DeviceTabHost;
import com.youku.pad.host.PadHost;
import com.youku.pad.usercenter.activity.SettingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {DeviceTabHost.class, DeviceTabHost.DeviceTabSpec.class})
public class StartTest {

    @Test
    public void launcherLeadsToMainActivityWithFourTabs() {
        Activity last = PadHost.start(PadHost.intentFor(Collections.<String>emptyList()));

        assertTrue("ended on " + last, last instanceof MainActivity3);
        TabWidget tabs = (TabWidget) last.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
    }

    @Test
    public void hubRouteSelectsTheTabItNames() {
        Activity last = PadHost.start(PadHost.intentFor(Collections.singletonList("youkuhd://hub?to=youkuhd://hub/mine")));

        assertEquals(3, ((TabHost) last.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void launcherWithATargetOpensIt() {
        Activity last = PadHost.start(PadHost.intentFor(Collections.<String>emptyList()).setData(Uri.parse("youkuhd://welcome?target=youkuhd://hub/mine")));

        assertEquals(3, ((TabHost) last.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void hubRouteOpensAnyOtherScreen() {
        Activity last = PadHost.start(PadHost.intentFor(Collections.singletonList("youkuhd://hub?to=youkuhd://hub/setting")));

        assertTrue("ended on " + last, last instanceof SettingMainActivity);
    }

    @Test
    public void secondBackOnTheOlderTabPageMovesTheTaskBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        main.onBackPressed();
        main.onBackPressed();

        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
