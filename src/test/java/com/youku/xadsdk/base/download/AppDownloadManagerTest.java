package com.youku.xadsdk.base.download;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorravio.base.model.ad.AdvInfo;
import com.ut.mini.UTAnalytics;
import com.youku.util.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDownloadManagerTest {

    @Test
    public void theInstallOfAnAdsDownloadedAppIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.setApplication(app);
        AdvInfo ad = new AdvInfo();
        ad.IMPID = "imp1";
        ad.mExtend = Collections.singletonMap("pkgname", "com.example.game");
        AppDownloadManager.getInstance().downloadApk(app, "http://ad/game.apk", ad);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();

        // the ad statistics are sent from their own thread
        Map<String, String> installed = null;
        for (int i = 0; i < 50 && installed == null; i++) {
            Thread.sleep(20);
            List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getHits();
            for (Map<String, String> hit : hits) {
                if ("632".equals(hit.get("_field_arg3"))) {
                    installed = hit;
                }
            }
        }
        assertEquals("com.example.game", installed == null ? null : installed.get("pkgname"));
        assertEquals("imp1", installed.get("impid"));
    }
}
