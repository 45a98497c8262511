package com.youku.player.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.youku.player.goplay.GoPlayConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayBufferMonitorTest {
    @Test
    public void aBufferLowForFiveSecondsStepsTheQualityDown() {
        int quality = GoPlayConfig.currentQuality;
        GoPlayConfig.currentQuality = 1;
        PlayBufferMonitor.getInstance().release();
        PlayBufferMonitor monitor = PlayBufferMonitor.getInstance();

        // Sampling starts at 10 s, the buffer is first seen low at 15 s and still low at 20 s.
        assertFalse(monitor.shouldSwitchQuality(10000, 1000, 600000));
        assertFalse(monitor.shouldSwitchQuality(15000, 1000, 600000));
        assertTrue(monitor.shouldSwitchQuality(20000, 1000, 600000));
        monitor.release();
        GoPlayConfig.currentQuality = quality;
    }
}
