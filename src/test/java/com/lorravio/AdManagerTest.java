package com.lorravio;

import android.os.Looper;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.lorravio.lorravio.AdStateHolder;
import com.lorravio.lorravio.IGetAdCallback;
import com.lorravio.request.http.HttpRequestConfig;
import com.lorravio.request.param.AdRequestParams;
import com.youku.xadsdk.base.preload.AdPreloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)

public class AdManagerTest {

    @Test
    public void prerollRequestAnswersTheCataloguesPrerollAd() throws Exception {
        AdRequestParams params = new AdRequestParams();
        params.position = 7;
        // s302's video: the catalogue's pre-roll ad is for s302 and s303
        params.vid = "v30201";
        params.sessionid = "s1";
        final VideoAdvInfo[] answer = new VideoAdvInfo[1];
        AdManager.getInstance().requestAd(params, new IGetAdCallback<VideoAdvInfo>() {
            @Override
            public void onSuccess(VideoAdvInfo data, Boolean isCache) {
                answer[0] = data;
            }

            @Override
            public void onFailed(HttpRequestConfig config) {
            }
        });
        // the request runs on a background thread and answers on the main looper
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertNotNull("no ad answer", answer[0]);
        assertEquals(1, answer[0].VAL.size());
        assertEquals("示例广告：晨跑鞋", answer[0].VAL.get(0).TI);
    }

    @Test
    public void noClickSessionOpensAfterReleaseUntilResume() {
        AdPreloadManager.getInstance().release();
        assertEquals(-1, AdPreloadManager.getInstance().getClickSessionId(null, "http://ad/1"));
        AdPreloadManager.getInstance().resumePreload();
        assertTrue(AdPreloadManager.getInstance().getClickSessionId(null, "http://ad/1") > 0);
    }

    @Test
    public void pressFlowAdsShiftByTheLengthsOfTheAdsThatStartBeforeThem() {
        AdStateHolder state = new AdStateHolder();
        state.setContext(RuntimeEnvironment.getApplication());
        PlayerAdManager manager = new PlayerAdManager(RuntimeEnvironment.getApplication(), null, state);
        // three 5-second ads at 10, 12 and 14 seconds of the feature
        manager.setPressFlowAdInfo("[{\"AL\":5,\"DOT\":{\"STA\":10}},{\"AL\":5,\"DOT\":{\"STA\":12}},"
                + "{\"AL\":5,\"DOT\":{\"STA\":14}}]");
        List<AdvInfo> ads = manager.getAdvInfoList();
        assertEquals(List.of(10, 17, 24), List.of(ads.get(0).DOT.STA, ads.get(1).DOT.STA, ads.get(2).DOT.STA));
    }
}
