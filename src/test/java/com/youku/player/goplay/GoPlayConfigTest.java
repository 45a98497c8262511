package com.youku.player.goplay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoPlayConfigTest {
    @Test
    public void savedQualityIsTheNextSessionsAndAutoFollowsTheStream() {
        GoPlayConfig.init(5, RuntimeEnvironment.getApplication());
        GoPlayConfig.savePreferQuality(1);
        GoPlayConfig.videoQuality = 4;

        GoPlayConfig.init();
        assertEquals(1, GoPlayConfig.videoQuality);
        assertEquals(5, GoPlayConfig.getFormat());
        assertEquals(1, GoPlayConfig.getQualityFromStreamMode(0));

        GoPlayConfig.setAutoQuality(true);
        assertEquals(0, GoPlayConfig.getQualityFromStreamMode(0));
        assertEquals(3, GoPlayConfig.getQualityType(RuntimeEnvironment.getApplication()));
    }
}
