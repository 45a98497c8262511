package com.youku.player.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.draralor.utils.AppContextHolder;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.service.DefaultServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayInfoRequestTest {
    @Test
    public void anOnlineEpisodesPlayInfoComesFromTheUpsAnswer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContextHolder.mContext = activity.getApplicationContext();
        DefaultServiceLocator.getInstance();
        MediaPlayerDelegate delegate = new MediaPlayerDelegate(null, activity);
        PlayVideoInfo info = new PlayVideoInfo.Builder("v20101").build();
        final VideoUrlInfo[] done = new VideoUrlInfo[1];

        VideoRequest request = RequestFactory.create(info, delegate, activity);
        request.start(info, new OnRequestDoneListener() {
            @Override
            public void onRequestDone(VideoUrlInfo videoUrlInfo, VideoAdvInfo videoAdvInfo) {
                done[0] = videoUrlInfo;
            }
        });
        for (int i = 0; i < 100 && done[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(done[0]);
        assertEquals("v20101", done[0].getVid());
        assertEquals("s201", done[0].getShowId());
        assertEquals(2640 * 1000, done[0].getDurationMills());
        assertTrue(done[0].getSegSize() > 0);
        assertTrue(done[0].getVSeg().get(0).get_Url(), done[0].getVSeg().get(0).get_Url().contains("/media/v20101/"));
    }
}
