package com.youku.pad.player.plugin.series;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen episodes panel, which inflates its layout only when first shown. */
@RunWith(RobolectricTestRunner.class)
public class SeriesFragmentTest {

    @Test
    public void aLoadFailureBeforeThePanelWasShownLeavesItUninflated() {
        SeriesFragment panel = new SeriesFragment(RuntimeEnvironment.getApplication(), null, "player_series");
        panel.getHandler().sendEmptyMessage(1002);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(panel.isInflated());
    }
}
