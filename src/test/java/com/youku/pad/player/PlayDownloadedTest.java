package com.youku.pad.player;

import android.app.Application;
import android.os.Looper;

import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.host.ProcessStatics;
import com.youku.pad.host.Wifi;
import com.youku.pad.player.playermanager.PlayerManager;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.Player;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;

import org.junit.After;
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

    @After
    public void closeThePage() throws Exception {
        page.pause().stop().destroy();
        ProcessStatics.set(DownloadManager.class, "instance", null);
    }

    /** The player page asks the downloads first: a finished download plays from its folder. */
    @Test
    public void aDownloadedEpisodePlaysFromItsFolder() throws Exception {
        ProcessStatics.set(DownloadManager.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        Wifi.on();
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

        SearchSdkUtil.goPlay(app, "s201", "v20101");
        page = Robolectric.buildActivity(PlayerDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Player player = PlayerManager.getInstance().getPlayer();
        for (int i = 0; i < 100 && !player.realStarted(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String cachePath = PlayerSupport.getVideoInfoFromBus(PlayerManager.getInstance().getPlayerContext()).getCachePath();
        assertEquals("file://" + info.savePath + "/youku.m3u8", cachePath);
    }
}
