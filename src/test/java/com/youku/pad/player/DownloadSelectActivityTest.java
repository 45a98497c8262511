package com.youku.pad.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;

import com.youku.pad.R;
import com.youku.pad.host.DeviceTabHost;
import com.youku.pad.host.PadHost;
import com.youku.pad.host.ProcessStatics;
import com.youku.pad.host.Wifi;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.IActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {DeviceTabHost.class, DeviceTabHost.DeviceTabSpec.class})
public class DownloadSelectActivityTest {

    /** The cache select route, outside the player page, loads the show's episodes; two chosen ones go to the download service. */
    @Test
    public void theRouteListsTheEpisodesAndTheChosenOnesDownload() throws Exception {
        ProcessStatics.set(DownloadManager.class, "instance", null);
        Wifi.on();
        Activity page = PadHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("youkuhd://video/video_cache_select?vid=v20101&sid=s201")));
        AbsListView grid = (AbsListView) page.findViewById(R.id.gv_series_cache);
        // The page drops taps less than 350 ms of the wall clock apart.
        grid.performItemClick(null, 0, 0);
        PadHost.settle();
        Thread.sleep(400);
        grid.performItemClick(null, 1, 0);
        PadHost.settle();

        List<String> created = new ArrayList<String>();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (IActions.ACTION_CREATE.equals(started.getAction())) {
                created.add(started.getStringExtra("videoId"));
            }
        }
        assertEquals(Arrays.asList("v20101", "v20102"), created);
    }
}
