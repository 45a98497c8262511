package com.youku.player2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.taobao.windvane.service.WVEventContext;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.detail.ui.YoukuPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsBridgeEventListenerTest {

    public static class Panel extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    @Test
    public void thePagesWebPageClosesThePanelItOpensIn() {
        YoukuPlayerActivity activity = Robolectric.buildActivity(YoukuPlayerActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Panel(), "2").commitNow();
        assertTrue(activity.getPlayerUiControl().isWebViewShown());

        new JsBridgeEventListener(activity).onEvent(3005, null, "{\"event\":\"jscloseplayerfuncview\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.getPlayerUiControl().isWebViewShown());
    }

    @Test
    public void aLiveLinkFromAPageOffTheTrustedHostsOpensNothing() {
        YoukuPlayerActivity activity = Robolectric.buildActivity(YoukuPlayerActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();

        new JsBridgeEventListener(activity).onEvent(3005, new WVEventContext(null, "http://pages.example/live"),
                "{\"event\":\"jsnativelive\",\"param\":{\"nativeUrl\":\"youkuhd://hub/about\"}}");

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
