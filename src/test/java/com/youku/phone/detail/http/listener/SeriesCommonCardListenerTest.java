package com.youku.phone.detail.http.listener;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.youku.pad.appconfig.tasks.GlobalVariablesTask;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.http.request.MtopSeriesCommonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeriesCommonCardListenerTest {

    /** The series card of an episode lists its show's episodes in order. */
    @Test
    public void theSeriesCardOfAnEpisodeListsItsShow() throws Exception {
        new GlobalVariablesTask(RuntimeEnvironment.getApplication(), false).perform();
        final int[] what = new int[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", "v20102");
        new MtopSeriesCommonRequest().doMtopRequest(params, new SeriesCommonCardListener(handler));
        for (int i = 0; i < 200 && what[0] == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(20032009, what[0]);
        List<String> episodes = new ArrayList<>();
        for (SeriesVideo video : DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos()) {
            episodes.add(video.videoId + " " + video.show_videostage);
        }
        assertEquals("[v20101 1, v20102 2, v20103 3]", episodes.toString());
    }
}
