package com.youku.service.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.db.dao.SQLiteManager;
import com.youku.pad.appconfig.tasks.GlobalVariablesTask;
import com.youku.service.YoukuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerImplTest {

    /** The screens' tracker service keeps a click event for the batch upload. */
    @Test
    public void clickOfAScreenIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        new GlobalVariablesTask(app, false).perform();
        ITracker tracker = YoukuService.getService(ITracker.class);
        tracker.startNewSession(app);

        tracker.trackCustomEventIgnorResult("返回点击", "主界面个人中心");

        List<DataStat> stored = SQLiteManager.getInstance(app).getAllStat();
        assertEquals(1, stored.size());
        assertEquals("返回点击", stored.get(0).name);
    }
}
