package com.youku.pad.player;

import com.youku.pad.host.ProcessStatics;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.player2.util.PlayerSupport;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlayDownloadedTest {
    private ActivityController<PlayerDetailActivity> page;

    @After
    public void closeThePage() throws Exception {
        page.pause().stop().destroy();
        ProcessStatics.set(DownloadManager.class, "instance", null);
    }

    /** The player page asks the downloads first: a finished download plays from its folder. */
    @Test
    public void aDownloadedEpisodePlaysFromItsFolder() throws Exception {
        ProcessStatics.set(DownloadManager.class, "instance", null);
        DownloadManager downloads = DownloadManager.getInstance();
        DownloadInfo info = new DownloadInfo();
        info.videoid = info.taskId = "v20101";
        info.showid = "s201";
        info.title = "第1集";
        info.seconds = 2640;
        info.format = 1;
        info.savePath = downloads.getCurrentDownloadSDCardPath() + "/youku/offlinedata/v20101/";
        info.setState(1);
        downloads.makeDownloadInfoFile(info);

        page = PlayerPage.open("s201", "v20101");
        String cachePath = PlayerSupport.getVideoInfoFromBus(PlayerManager.getInstance().getPlayerContext()).getCachePath();
        assertEquals("file://" + info.savePath + "/youku.m3u8", cachePath);
    }
}
