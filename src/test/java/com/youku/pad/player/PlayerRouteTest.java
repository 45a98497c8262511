package com.youku.pad.player;

import android.app.Application;
import android.content.Intent;

import com.renvomex.searchsdk.util.SearchSdkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerRouteTest {

    @Test
    public void playFromSearchOpensThePlayerPageAndCacheSelectItsPage() {
        Application app = RuntimeEnvironment.getApplication();

        SearchSdkUtil.goPlay(app, "s301", "v3011");
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.youku.pad.player.PlayerDetailActivity", play.getComponent().getClassName());
        assertEquals("v3011", play.getData().getQueryParameter("vid"));
        assertEquals("s301", play.getData().getQueryParameter("sid"));

        SearchSdkUtil.openCacheSelect(app, "v3011", "s301", "");
        Intent cache = shadowOf(app).getNextStartedActivity();
        assertEquals("com.youku.pad.player.DownloadSelectActivity", cache.getComponent().getClassName());
    }
}
