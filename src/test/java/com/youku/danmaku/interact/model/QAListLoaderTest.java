package com.youku.danmaku.interact.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.interact.dao.QAInteractList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QAListLoaderTest {

    @Test
    public void loadsTheInteractionsOfTheVideo() throws Exception {
        final List<?>[] loaded = new List<?>[1];
        QAListLoader loader = new QAListLoader(new DanmakuBaseContext("s201", "v20101", 0, "", "", "pid", "guid", false));
        loader.loadFiltered(new LoadQAListCallback() {
            @Override
            public void onListLoaded(List<QAInteractList.PosObject> qaList) {
                loaded[0] = qaList;
            }
        }, true);
        for (int i = 0; i < 250 && loaded[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(loaded[0]);
        assertEquals(1, loaded[0].size());
        assertEquals("竞猜", ((QAInteractList.PosObject) loaded[0].get(0)).iconTitle);
    }

    @Test
    public void afterResetForTheNextVideoItsOwnListIsLoaded() throws Exception {
        final List<?>[] loaded = new List<?>[1];
        DanmakuBaseContext context = new DanmakuBaseContext("s201", "v20101", 0, "", "", "pid", "guid", false);
        QAListLoader loader = new QAListLoader(context);
        loader.loadFiltered(new LoadQAListCallback() {
            @Override
            public void onListLoaded(List<QAInteractList.PosObject> qaList) {
            }
        }, true);
        ShadowLooper.idleMainLooper();
        // The first video's answer is waiting on the main thread when the next video starts.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        context.mVideoId = "v30101";
        loader.reset();
        loader.loadFiltered(new LoadQAListCallback() {
            @Override
            public void onListLoaded(List<QAInteractList.PosObject> qaList) {
                loaded[0] = qaList;
            }
        }, true);
        for (int i = 0; i < 250 && loaded[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(loaded[0]);
        assertEquals("投票", ((QAInteractList.PosObject) loaded[0].get(0)).iconTitle);
    }
}
