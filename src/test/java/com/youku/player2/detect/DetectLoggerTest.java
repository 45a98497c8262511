package com.youku.player2.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draralor.utils.AppContextHolder;
import com.youku.player2.detect.info.DetectSession;
import com.youku.playerservice.PlayVideoInfo2;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.PlayTimeTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DetectLoggerTest {
    @Test
    public void theDetectionFindsThePlayInfoHostReachable() throws Exception {
        DetectSession.getInstance().videoInfo = null;
        AppContextHolder.mContext = RuntimeEnvironment.getApplication();
        DetectLogger logger = new DetectLogger(RuntimeEnvironment.getApplication(), null);
        logger.startDetect();
        for (int i = 0; i < 50 && !logger.isFinished(); i++) {
            Thread.sleep(100);
        }

        List<String> report = logger.getReport();
        assertEquals(3, report.size());
        assertTrue(report.get(0), report.get(0).startsWith("network="));
        assertTrue(report.get(1), report.get(1).contains("reachable=true"));
    }

    @Test
    public void aVideosDetectionFollowsItsPlayInfoToTheFirstSegment() throws Exception {
        AppContextHolder.mContext = RuntimeEnvironment.getApplication();
        AbstractTrack track = new AbstractTrack() {
            private final PlayTimeTrack playTimeTrack = new PlayTimeTrack();

            @Override
            public PlayTimeTrack getPlayTimeTrack() {
                return playTimeTrack;
            }
        };
        DetectSession.getInstance().videoInfo = new PlayVideoInfo2().setVid("v20101");
        DetectLogger logger = new DetectLogger(RuntimeEnvironment.getApplication(),
                new UpsVideoInfoRequest.UpsVideoInfoRequestFactory(RuntimeEnvironment.getApplication(),
                        new PlayerConfig().setUpsHost("").setUpsUrl("").setTokenProvider(key -> ""), track));
        logger.startDetect();
        for (int i = 0; i < 100 && !logger.isFinished(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> report = logger.getReport();
        assertTrue(report.toString(), report.contains("ups ok"));
        assertTrue(report.toString(), report.toString().contains("CDN_DETECTOR url=") && report.toString().contains("/media/v20101/"));
        assertEquals("detect finished", report.get(report.size() - 1));
    }
}
