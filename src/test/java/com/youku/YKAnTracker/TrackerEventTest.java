package com.youku.YKAnTracker;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.db.dao.SQLiteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerEventTest {

    @Test
    public void customEventIsKeptForTheBatchUpload() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TrackerEvent.startNewSession(app, "pid", "guid", "uuid", "Youku", "1.0");
        // The store is one per process: start from what earlier tests left there.
        SQLiteManager.getInstance(app).delAll();

        TrackerEvent.tracker("playClick", "detail", "vid1", true);

        List<DataStat> stored = SQLiteManager.getInstance(app).getAllStat();
        assertEquals(1, stored.size());
        assertEquals("A3001", stored.get(0).type);
        assertEquals("playClick", stored.get(0).name);
        assertEquals("true", stored.get(0).login);
    }
}
