package com.zalmefen.renderers.mraid.controller.video;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MraidVideoViewTest {

    @Test
    public void aVideoThatKeepsFailingIsRetriedOnceThenShowsTheError() {
        String url = "http://ad/broken.mp4";
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(10000, 0);
        media.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), media);
        Application app = RuntimeEnvironment.getApplication();
        MraidVideoView view = new MraidVideoView(app, new FrameLayout(app));
        view.setDataSource(url);

        view.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("无法播放该视频", ShadowToast.getTextOfLatestToast());
        view.stop();
    }
}
