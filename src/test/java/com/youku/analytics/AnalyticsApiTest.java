package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;

import com.ut.mini.UTAnalytics;
import com.youku.analytics.track.VvTrackInfo;
import com.youku.analytics.utils.AnalyticsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsApiTest {

    @Test
    public void clickIsSentAndItsSpmSourcesTheNextPlay() {
        // The tracker keeps the last 1000 hits, so a new hit is told by the last one, not by the count.
        List<Map<String, String>> before = UTAnalytics.getInstance().getDefaultTracker().getHits();
        HashMap<String, String> props = new HashMap<>();
        props.put("spm", "a2h08.8165823.card.1");
        props.put("scm", "20140719.manual.1");

        AnalyticsApi.sendControlEvent("page_home", "card", props);

        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getHits();
        assertNotSame(before.isEmpty() ? null : before.get(before.size() - 1), hits.get(hits.size() - 1));
        assertEquals("a2h08.8165823.card.1", AnalyticsUtils.getLastControlArgsMap().get("spm-url"));

        VvTrackInfo track = new VvTrackInfo();
        AnalyticsApi.onVideoPlay(track, false);
        assertEquals("a2h08.8165823.card.1", track.getSpm_urlForVV());
        assertEquals("20140719.manual.1", track.getScm());
    }
}
