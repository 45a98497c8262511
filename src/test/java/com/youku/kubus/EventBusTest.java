package com.youku.kubus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.player2.SeekEventPoster;
import com.youku.player2.plugin.cutad.EmbeddedStreamAdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {
    private final EventBus bus = new EventBusBuilder().build();
    private final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());

    public class SeekListener {
        @Subscribe(eventType = "kubus://player/notification/on_seek_start", priority = 1, threadMode = ThreadMode.POSTING)
        public void low(Event event) {
            calls.add("low:" + ((Map) event.data).get("progress"));
        }

        @Subscribe(eventType = {"kubus://player/notification/on_seek_start"}, priority = 5, threadMode = ThreadMode.MAIN)
        public void high(Event event) {
            calls.add("high:" + ((Map) event.data).get("is_gesture"));
        }

        @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.BACKGROUND)
        public void background(Event event) {
            calls.add("background:" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    public class AdResponder {
        @Subscribe(eventType = "kubus://player/request/is_playing_embedded_stream_ad", priority = 1, threadMode = ThreadMode.POSTING)
        public void answer(Event event) {
            Map params = (Map) bus.getRequest(event).params;
            bus.response(event, (Integer) params.get("currentPosition") < 15000);
        }
    }

    public class BackHandler {
        @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 25, threadMode = ThreadMode.POSTING)
        public void first(Event event) {
            calls.add("first");
            bus.release(event);
        }

        @Subscribe(eventType = "kubus://activity/notification/on_activity_back_press", priority = 0, threadMode = ThreadMode.POSTING)
        public void last(Event event) {
            calls.add("last");
        }
    }

    @Test
    public void postReachesSubscribersByPriorityAndThreadMode() throws Exception {
        bus.register(new SeekListener());
        SeekEventPoster.postSeekStart(bus, 5000, true);
        assertEquals(List.of("high:true", "low:5000"), calls);

        calls.clear();
        SeekEventPoster.postSeekStop(bus, 7000, false);
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of("background:false"), calls);
    }

    @Test
    public void requestIsAnsweredAndReleased() {
        assertFalse(EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(bus, 1000));
        bus.register(new AdResponder());
        assertTrue(EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(bus, 1000));
        assertFalse(EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(bus, 20000));
    }

    @Test
    public void releasedEventGoesNoFurtherAndStickyReachesLateSubscriber() {
        bus.register(new BackHandler());
        assertTrue(bus.post(new Event("kubus://activity/notification/on_activity_back_press")));
        assertEquals(List.of("first"), calls);

        Event mode = new Event("kubus://player/notification/on_screen_mode_changed");
        mode.data = 1;
        bus.postSticky(mode);
        Object[] got = new Object[1];
        bus.register(new Object() {
            @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", sticky = true)
            public void onMode(Event event) {
                got[0] = event.data;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got[0]);
    }
}
