package com.youku.pad.player.module.cache;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.host.DeviceTabHost;
import com.youku.pad.host.PadHost;
import com.youku.pad.host.ProcessStatics;
import com.youku.pad.player.DownloadPageActivity;
import com.youku.pad.player.DownloadPageInnerActivity;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.v2.DownloadRecovery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {DeviceTabHost.class, DeviceTabHost.DeviceTabSpec.class})
public class DetailCacheAllListFragmentTest {

    private Activity main;
    private GridView grid;

    /** Starts the app with two cached episodes of one show and opens the Cache tab from the tab bar. */
    @Before
    public void openCacheTabWithTwoEpisodes() throws Exception {
        ProcessStatics.set(DownloadManager.class, "instance", null);
        main = PadHost.start(PadHost.intentFor(Collections.<String>emptyList()));
        DownloadManager dm = DownloadManager.getInstance();
        for (int seq = 1; seq <= 2; seq++) {
            DownloadInfo info = new DownloadInfo();
            info.videoid = info.taskId = "v2010" + seq;
            info.showid = "s201";
            info.showname = "长河远山";
            info.title = "第" + seq + "集";
            info.show_videoseq = seq;
            info.seconds = 2640;
            info.savePath = dm.getCurrentDownloadSDCardPath() + "/youku/offlinedata/" + info.videoid + "/";
            info.setState(1);
            dm.makeDownloadInfoFile(info);
        }
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        PadHost.settle();
        grid = (GridView) main.findViewById(R.id.gridview_download);
    }

    @Test
    public void cacheTabListsTheShowOnceForItsEpisodes() {
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("长河远山", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void editSelectAndDeleteRemovesTheShowsEpisodes() throws Exception {
        main.findViewById(R.id.download_action_edit_tv).performClick();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        main.findViewById(R.id.download_delete).performClick();
        // The fragment deletes on a thread of its own and reports back through its handler.
        for (int i = 0; i < 30 && grid.getAdapter().getCount() > 0; i++) {
            Thread.sleep(100);
            PadHost.settle();
        }

        assertTrue(DownloadManager.getInstance().getDownloadedData().isEmpty());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_layout).getVisibility());
    }

    /** A web page's download link opens a show's cache folder and queues its episode, also when its title holds a percent sign. */
    @Test
    public void aDownloadLinkWithAPercentInItsTitleQueuesTheEpisode() {
        ActivityController<DownloadPageInnerActivity> folder = Robolectric.buildActivity(DownloadPageInnerActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("youkuhd://video/video_cache_inner?sid=s201&vid=v20103&source=h5&title=100%25"))).setup();
        folder.pause().stop().destroy();

        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !"create".equals(started.getAction())) {
        }
        assertEquals("v20103", started.getStringExtra("videoId"));
    }

    /** A cache page opened while the download storage is gone still loads its lists and ends its loading dialog. */
    @Test
    public void aPageOpenedWithoutStorageEndsItsLoadingDialog() {
        DownloadRecovery.savePreference("download_file_path", RuntimeEnvironment.getApplication().getCacheDir() + "/removed_card");
        Robolectric.buildActivity(DownloadPageActivity.class).setup();
        PadHost.settle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A paused download's change that comes after the page listens (500 ms) but before its first list load (600 ms) is listed by that load. */
    @Test
    public void aChangeBeforeTheFirstListLoadIsListed() {
        final DownloadManager dm = DownloadManager.getInstance();
        final DownloadInfo paused = new DownloadInfo();
        paused.videoid = paused.taskId = "v30101";
        paused.title = "单集";
        paused.savePath = dm.getCurrentDownloadSDCardPath() + "/youku/offlinedata/" + paused.videoid + "/";
        paused.setState(DownloadManager.DownloadState.PAUSED);
        dm.makeDownloadInfoFile(paused);
        ActivityController<DownloadPageActivity> page = Robolectric.buildActivity(DownloadPageActivity.class).create();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dm.dispatchChanged(paused);
            }
        }, 550);
        page.start().postCreate(null).resume().visible();
        PadHost.settle();

        assertEquals(2, ((GridView) page.get().findViewById(R.id.gridview_download)).getAdapter().getCount());
    }
}
