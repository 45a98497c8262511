package com.youku.pad.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.youku.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateViewTest {
    @Test
    public void showsTheViewOfTheStateAndHandsItToTheListener() {
        StateView stateView = new StateView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        stateView.setStateProperty(StateView.State.SUCCESS, content);
        final View[] configured = new View[1];
        stateView.setOnConfigStateViewListener(new StateView.OnConfigStateViewListener() {
            @Override
            public void onConfigStateView(View view, StateView.State newState) {
                configured[0] = view;
            }
        });

        stateView.setState(StateView.State.NO_NETWORK, false);
        View failed = stateView.findViewById(R.id.loadingview_failed);
        assertSame(failed, configured[0]);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("网络未连接", ((TextView) stateView.findViewById(R.id.textview_load_failed)).getText().toString());

        stateView.updateStateMessage(StateView.State.NO_NETWORK, R.drawable.state_failed, R.string.state_failed, R.string.state_retry);
        assertEquals("加载失败", ((TextView) stateView.findViewById(R.id.textview_load_failed)).getText().toString());

        stateView.setState(StateView.State.SUCCESS);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, failed.getVisibility());
    }
}
