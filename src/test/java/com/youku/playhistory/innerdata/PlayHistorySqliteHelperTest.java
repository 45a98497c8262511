package com.youku.playhistory.innerdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.youku.playhistory.data.DeleteHistoryInfo;
import com.youku.playhistory.data.PlayHistoryInfo;
import com.youku.playhistory.data.UploadHistoryInfo;
import com.youku.pad.host.ProcessStatics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayHistorySqliteHelperTest {

    private static UploadHistoryInfo watched(String vid, long point) {
        UploadHistoryInfo info = new UploadHistoryInfo();
        info.videoId = vid;
        info.title = "title " + vid;
        info.point = point;
        info.duration = 1200;
        return info;
    }

    /** The singleton may still hold the store of an earlier test's application. */
    @Before
    public void freshInstance() throws Exception {
        ProcessStatics.set(PlayHistorySqliteHelper.class, "sInstance", null);
    }

    @Test
    public void savedEntryIsListedUpdatedAndDeleted() {
        PlayHistorySqliteHelper store = PlayHistorySqliteHelper.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(store.insertOrUpdate(watched("v1", 30)));
        assertTrue(store.insertOrUpdate(watched("v1", 90)));

        List<PlayHistoryInfo> list = store.getPlayHistory(10);
        assertEquals(1, list.size());
        assertEquals("v1", list.get(0).videoId);
        assertEquals(90, list.get(0).point);

        DeleteHistoryInfo delete = new DeleteHistoryInfo();
        delete.videoId = "v1";
        assertEquals(1, store.delete(delete));
        assertTrue(store.getPlayHistory(10).isEmpty());
    }
}
