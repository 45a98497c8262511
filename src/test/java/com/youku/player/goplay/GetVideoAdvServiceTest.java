package com.youku.player.goplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draralor.utils.AppContextHolder;
import com.lorravio.base.model.ad.VideoAdvInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetVideoAdvServiceTest {
    @Test
    public void thePauseAdOfAnEpisodeComesFromTheAdServer() throws Exception {
        AppContextHolder.mContext = RuntimeEnvironment.getApplication();
        final VideoAdvInfo[] answer = new VideoAdvInfo[1];
        new GetVideoAdvService().getVideoAdv(false, "v20101", RuntimeEnvironment.getApplication(), new IGetAdvCallBack() {
            @Override
            public void onSuccess(VideoAdvInfo videoAdvInfo) {
                answer[0] = videoAdvInfo;
            }

            @Override
            public void onFailed(VideoInfoError error) {
                throw new AssertionError(error.getErrorInfo());
            }
        });
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(answer[0]);
        assertEquals("10", answer[0].P);
        assertEquals(1, answer[0].VAL.size());
        assertTrue(answer[0].VAL.get(0).RS, answer[0].VAL.get(0).RS.endsWith("/pic/ad2.png"));
    }
}
