package com.youku.pad.accs;

import android.app.Application;

import com.taobao.accs.ACCSClient;
import com.youku.pad.appconfig.tasks.AccsTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccsServicesTest {

    /** The start task registers the app's ACCS services; a pushed message reaches the scheduler service. */
    @Test
    public void aPushOnTheSchedulerChannelReachesItsService() throws Exception {
        new AccsTask(RuntimeEnvironment.getApplication(), false).perform();

        assertTrue(ACCSClient.getAccsClient("youku").deliver("accs-youku-scheduler", "u1", "{}".getBytes("UTF-8")));
        ShadowLooper.idleMainLooper();

        boolean received = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YKAccs.init")) {
            received |= item.msg.startsWith("YoukuAccsService onData: s=accs-youku-scheduler");
        }
        assertTrue(received);
    }
}
