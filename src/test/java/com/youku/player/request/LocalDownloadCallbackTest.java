package com.youku.player.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.draralor.utils.AppContextHolder;
import com.youku.pad.host.ProcessStatics;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.service.DefaultServiceLocator;
import com.youku.service.ServiceLocator;
import com.youku.service.download.BaseDownload;
import com.youku.service.download.DownloadInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalDownloadCallbackTest {

    /** The locator keeps services made in this test's application: later tests start without it. */
    @After
    public void noServiceLocator() throws Exception {
        ProcessStatics.set(ServiceLocator.class, "instance", null);
    }

    @Test
    public void aDownloadedEpisodePlaysFromItsFolderOffWifi() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContextHolder.mContext = activity.getApplicationContext();
        ServiceLocator.context = activity.getApplicationContext();
        ProcessStatics.set(BaseDownload.class, "storagePaths", null);
        DefaultServiceLocator.getInstance();
        MediaPlayerDelegate delegate = new MediaPlayerDelegate(null, activity);
        DownloadInfo download = new DownloadInfo();
        download.videoid = "v20101";
        download.showid = "s201";
        download.title = "Episode 1";
        download.seconds = 2640;
        download.format = 1;
        download.savePath = delegate.boh.getCurrentDownloadSDCardPath() + "/youku/offlinedata/v20101/";
        download.setState(1);
        delegate.boh.makeDownloadInfoFile(download);

        delegate.playVideo("v20101", true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Episode 1", delegate.videoInfo.getTitle());
        assertTrue(delegate.videoInfo.isCached());
        assertEquals(download.savePath + "youku.m3u8", delegate.videoInfo.cachePath);
        assertEquals(1, delegate.videoInfo.getCurrentQuality());
    }
}
