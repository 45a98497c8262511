package com.youku.player.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.youku.player.BaseMediaPlayer;
import com.youku.uplayer.OnRealVideoStartListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerDelegateTest {

    @Test
    public void anEpisodeIsRequestedByItsIdAndPlaysToItsEnd() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PluginManager plugins = new PluginManager();
        final MediaPlayerDelegate delegate = new MediaPlayerDelegate(plugins, activity);
        final List<String> events = new ArrayList<>();
        plugins.addPlugin(new PluginOverlay(activity, delegate) {
            @Override
            public void onVideoInfoGetted() {
                events.add("info:" + delegate.videoInfo.getTitle());
            }
        }, new FrameLayout(activity));
        delegate.mediaPlayer = new BaseMediaPlayer();
        delegate.mediaPlayer.setOnRealVideoStartListener(new OnRealVideoStartListener() {
            @Override
            public void onRealVideoStart() {
                events.add("start");
            }
        });
        delegate.mediaPlayer.setOnCompletionListener(mp -> events.add("completion"));

        delegate.playVideo("v20102");
        for (int i = 0; i < 50 && !events.contains("start"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2600));

        assertEquals(List.of("info:第2集", "start", "completion"), events);
        assertEquals("v20102", delegate.nowVid);
    }
}
