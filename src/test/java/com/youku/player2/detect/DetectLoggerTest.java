package com.youku.player2.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.draralor.utils.AppContextHolder;
import com.youku.player2.detect.info.DetectSession;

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
        // Robolectric's default network has no type name: the detection runs here with none.
        AppContextHolder.mContext = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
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
}
