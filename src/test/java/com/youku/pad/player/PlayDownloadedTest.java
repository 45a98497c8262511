package com.youku.pad.player;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.youku.pad.R;
import com.youku.pad.host.PadHost;
import com.youku.pad.host.ProcessStatics;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.player2.data.PlayerData;
import com.youku.player2.util.PlayerSupport;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayDownloadedTest {
    private ActivityController<PlayerDetailActivity> page;

    @Before
    public void freshDownloads() throws Exception {
        ProcessStatics.set(DownloadManager.class, "instance", null);
    }

    @After
    public void closeThePage() throws Exception {
        page.pause().stop().destroy();
        ProcessStatics.set(DownloadManager.class, "instance", null);
    }

    /** The player page asks the downloads first: a finished download plays from its folder. */
    @Test
    public void aDownloadedEpisodePlaysFromItsFolder() throws Exception {
        DownloadInfo info = downloaded(1);

        page = PlayerPage.open("s201", "v20101");
        String cachePath = PlayerSupport.getVideoInfoFromBus(PlayerManager.getInstance().getPlayerContext()).getCachePath();
        assertEquals("file://" + info.savePath + "/youku.m3u8", cachePath);
    }

    /** With no network, an episode tapped in its show's folder of the Cache tab plays locally, with no play-info request. */
    @Test
    public void anEpisodeTappedInItsCacheFolderPlaysOffline() throws Exception {
        downloaded(1);
        DownloadInfo info = downloaded(3);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<DownloadPageInnerActivity> folder = Robolectric.buildActivity(DownloadPageInnerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("youkuhd://video/video_cache_inner?sid=s201"))).setup();
        PadHost.settle();
        // The folder's rows: its "+ 缓存更多" button, 第1集, 第3集.
        ((RecyclerView) folder.get().findViewById(R.id.gridview_download)).findViewHolderForAdapterPosition(2).itemView.performClick();

        page = Robolectric.buildActivity(PlayerDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        for (int i = 0; i < 100 && !PlayerManager.getInstance().getPlayer().realStarted(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PlayerData played = PlayerSupport.getVideoInfoFromBus(PlayerManager.getInstance().getPlayerContext());
        assertEquals("local", played.getSdkVideoInfo().getPlayType());
        assertEquals("file://" + info.savePath + "/youku.m3u8", played.getCachePath());
        folder.pause().stop().destroy();
    }

    private static DownloadInfo downloaded(int episode) {
        DownloadManager downloads = DownloadManager.getInstance();
        DownloadInfo info = new DownloadInfo();
        info.videoid = info.taskId = "v2010" + episode;
        info.showid = "s201";
        info.showname = "长河远山";
        info.title = "第" + episode + "集";
        info.show_videoseq = episode;
        info.seconds = 2640;
        info.format = 1;
        info.savePath = downloads.getCurrentDownloadSDCardPath() + "/youku/offlinedata/" + info.videoid + "/";
        info.setState(1);
        downloads.makeDownloadInfoFile(info);
        return info;
    }
}
