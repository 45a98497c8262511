package com.youku.ui.search.dao;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.youku.ui.search.data.SearchOtherGridviewResults;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoDaoTest {

    @Test
    public void searchListsTheVideosOfTheKeyword() throws Exception {
        final List<Integer> done = new ArrayList<>();
        VideoDao dao = new VideoDao(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done.add(msg.what);
            }
        });
        dao.fetchData("长河远山", "", 0, "", "");
        for (int i = 0; i < 100 && done.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        List<String> titles = new ArrayList<>();
        for (SearchOtherGridviewResults r : dao.videoChannel.results) {
            titles.add(r.title);
        }
        assertEquals(3, dao.videoChannel.totalVideo);
        assertEquals("[长河远山 第1集, 长河远山 第2集, 长河远山 第3集]", titles.toString());
        assertEquals(3, dao.videoChannel.nowSize);
    }
}
