package com.youku.service.download.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.draralor.utils.AppContextHolder;
import com.youku.pad.appconfig.tasks.GlobalVariablesTask;
import com.youku.pad.host.ProcessStatics;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.service.download.model.DownloadItem;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The manager is a process-wide singleton: the online test runs first, while it is created on the started app.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(application = Application.class)
public class SubscribeDownloadManagerTest {

    /** An earlier test's manager and database helper are bound to that test's application and its database. */
    @Before
    public void freshManager() throws Exception {
        ProcessStatics.set(SubscribeDownloadManager.class, "instance", null);
        ProcessStatics.set(SubscribeDbManager.class, "instance", null);
    }

    private static List<DownloadItem> waitFor(SubscribeDownloadManager manager, int size) throws InterruptedException {
        return waitFor(manager, "show1", size);
    }

    private static List<DownloadItem> waitFor(SubscribeDownloadManager manager, String showId, int size) throws InterruptedException {
        List<DownloadItem> items = manager.getSubscribeDownloadsByShow(showId);
        for (int i = 0; i < 400 && items.size() != size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            items = manager.getSubscribeDownloadsByShow(showId);
        }
        return items;
    }

    /** Online, the content stand-in keeps the subscription; once its episode is out, the merge makes it a download. */
    @Test
    public void mergeTurnsAnEpisodeThatIsOutIntoADownload() throws Exception {
        new GlobalVariablesTask(RuntimeEnvironment.getApplication(), false).perform();
        SubscribeDownloadManager manager = SubscribeDownloadManager.getInstance();
        // The manager first takes the user's subscriptions from the server.
        for (int i = 0; i < 200 && !AppUtils.getPreferenceBoolean("subscribe_download_infos"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        DownloadItem item = new DownloadItem();
        item.showId = "s201";
        item.stage = "3";
        item.showName = "长河远山";
        manager.createSubscribeDownload(item);
        assertEquals(1, waitFor(manager, "s201", 1).size());
        // The server's create is awaited first: its late save would put the entry back after the merge removed it.
        for (int i = 0; i < 400 && manager.getSubscribeDownloadsByShow("s201").get(0).status != 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        manager.mergeSubscribeInfoForce(true);
        assertEquals(0, waitFor(manager, "s201", 0).size());
    }

    @Test
    public void subscribedEpisodeIsKeptAndRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.context = context;
        AppContextHolder.mContext = context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        SubscribeDownloadManager manager = SubscribeDownloadManager.getInstance();
        assertTrue(manager.isSubscribeDownloadEnabled());
        DownloadItem item = new DownloadItem();
        item.showId = "show1";
        item.stage = "12";
        item.showName = "Show";
        manager.createSubscribeDownload(item);

        List<DownloadItem> items = waitFor(manager, 1);
        assertEquals(1, items.size());
        assertEquals("12", items.get(0).stage);
        assertEquals(1, SubscribeDbManager.getInstance().getAllSubscribes().size());

        manager.removeSubscribeDownload("show1", "12");
        assertEquals(0, waitFor(manager, 0).size());
        assertTrue(SubscribeDbManager.getInstance().getAllSubscribes().isEmpty());
    }
}
