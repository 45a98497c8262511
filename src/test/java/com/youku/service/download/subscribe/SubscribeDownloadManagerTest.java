package com.youku.service.download.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.draralor.utils.AppContextHolder;
import com.youku.service.ServiceLocator;
import com.youku.service.download.model.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscribeDownloadManagerTest {

    private static List<DownloadItem> waitFor(SubscribeDownloadManager manager, int size) throws InterruptedException {
        List<DownloadItem> items = manager.getSubscribeDownloadsByShow("show1");
        for (int i = 0; i < 100 && items.size() != size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            items = manager.getSubscribeDownloadsByShow("show1");
        }
        return items;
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
