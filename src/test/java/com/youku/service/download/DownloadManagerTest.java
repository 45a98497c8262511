package com.youku.service.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.youku.pad.host.ProcessStatics;
import com.youku.service.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    private static DownloadInfo task(DownloadManager dm, String vid, int seq, int state, int playTime) {
        DownloadInfo info = new DownloadInfo();
        info.videoid = vid;
        info.taskId = vid;
        info.showid = "show1";
        info.title = "Episode " + seq;
        info.show_videoseq = seq;
        info.seconds = 600;
        info.playTime = playTime;
        info.savePath = dm.getCurrentDownloadSDCardPath() + "/youku/offlinedata/" + vid + "/";
        info.setState(state);
        dm.makeDownloadInfoFile(info);
        return info;
    }

    /** The singleton may still hold the store of an earlier test's application. */
    @Before
    public void freshInstance() throws Exception {
        ProcessStatics.set(DownloadManager.class, "instance", null);
    }

    @Test
    public void cachedTasksAreListedNextEpisodeFoundAndWatchedOnesAutoDeleted() {
        ServiceLocator.context = RuntimeEnvironment.getApplication();
        DownloadManager dm = DownloadManager.getInstance();
        task(dm, "v1", 1, 1, 590);
        task(dm, "v2", 2, 1, 0);
        task(dm, "v3", 3, 0, 0);

        assertEquals(new HashSet<>(Arrays.asList("v1", "v2")), dm.getDownloadedData().keySet());
        assertEquals(new HashSet<>(Arrays.asList("v3")), dm.getDownloadingData().keySet());
        assertEquals("v2", dm.getNextDownloadInfo("v1").videoid);
        assertEquals("Episode 2", dm.getDownloadInfo("v2").title);

        dm.setAutoDeleteEnabled(true);
        assertEquals("v1", dm.getAutoDeleteList().get(0).videoid);
        dm.runAutoDelete();
        assertEquals(new HashSet<>(Arrays.asList("v2")), dm.getDownloadedData().keySet());
    }
}
