package com.youku.playerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.OnVideoRequestListener;
import com.youku.playerservice.data.request.RequestInfo;
import com.youku.playerservice.data.request.service.UpsVideoRequest;
import com.youku.playerservice.statistics.AbstractTrack;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.upsplayer.params.PlayParams;

import com.draralor.utils.AppContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayVideoTest {
    private static final String PLAY_INFO = "{\"data\":{\"video\":{\"id\":1,\"encodeid\":\"XTEST\",\"title\":\"Episode 1\",\"seconds\":4.0},"
            + "\"ups\":{\"psid\":\"p1\"},\"stream\":[{\"stream_type\":\"mp4hd\",\"media_type\":\"standard\",\"audio_lang\":\"default\","
            + "\"milliseconds_video\":4000,\"size\":100,\"segs\":[{\"fileid\":\"f1\",\"size\":100,\"total_milliseconds_video\":4000,"
            + "\"cdn_url\":\"http://127.0.0.1/f1\"}]}]}}";
    private HttpServer server;
    private final List<String> asked = new ArrayList<>();

    private static YoukuPlayerImpl player(PlayerConfig config) {
        // the player's settings are read through the app context, which the app's start task sets
        AppContextHolder.mContext = RuntimeEnvironment.getApplication();
        YoukuPlayerImpl player = new YoukuPlayerImpl(RuntimeEnvironment.getApplication(), config);
        AbstractTrack track = new AbstractTrack() {
            private final PlayTimeTrack playTimeTrack = new PlayTimeTrack();

            @Override
            public PlayTimeTrack getPlayTimeTrack() {
                return playTimeTrack;
            }
        };
        player.setTrack(track);
        player.setRequestFactory(new UpsVideoInfoRequest.UpsVideoInfoRequestFactory(RuntimeEnvironment.getApplication(), config, track));
        return player;
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void anEpisodeIsRequestedFromUpsAndPlaysToItsEnd() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ups/get.json", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            byte[] body = PLAY_INFO.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        PlayerConfig config = new PlayerConfig().setUpsHost("127.0.0.1:" + server.getAddress().getPort())
                .setTokenProvider(key -> "");
        YoukuPlayerImpl player = player(config);
        List<String> events = new ArrayList<>();
        player.addPlayEventListener(new PlayEventAdapter() {
            @Override
            public void onGetVideoInfoSuccess(SdkVideoInfo videoInfo) {
                events.add("info:" + videoInfo.getTitle());
            }

            @Override
            public void onRealVideoStart() {
                events.add("start");
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                events.add("completion");
            }
        });

        player.playVideo(new PlayVideoInfo2().setVid("XTEST"));
        for (int i = 0; i < 50 && !events.contains("start"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(asked.get(0), asked.get(0).contains("vid=XTEST"));
        assertEquals(List.of("info:Episode 1", "start", "completion"), events);
    }

    @Test
    public void withoutHostOrDomainTheFallbackAddressIsTheContentStandIn() throws Exception {
        PlayerConfig config = new PlayerConfig().setUpsHost("").setUpsUrl("").setTokenProvider(key -> "");
        YoukuPlayerImpl player = player(config);
        List<SdkVideoInfo> infos = new ArrayList<>();
        player.addPlayEventListener(new PlayEventAdapter() {
            @Override
            public void onGetVideoInfoSuccess(SdkVideoInfo videoInfo) {
                infos.add(videoInfo);
            }
        });

        player.playVideo(new PlayVideoInfo2().setVid("v20102"));
        for (int i = 0; i < 50 && infos.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("第2集", infos.get(0).getTitle());
        assertEquals(2580 * 1000, infos.get(0).getDuration());
    }

    private YoukuPlayerImpl playerAnswering(String reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ups/get.json", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return player(new PlayerConfig().setUpsHost("127.0.0.1:" + server.getAddress().getPort())
                .setTokenProvider(key -> ""));
    }

    @Test
    public void aLanguageChangeResumesFromTheSamePosition() throws Exception {
        YoukuPlayerImpl player = playerAnswering(PLAY_INFO);
        List<String> events = new ArrayList<>();
        player.addPlayEventListener(new PlayEventAdapter() {
            @Override
            public void onRealVideoStart() {
                events.add("start");
            }
        });

        player.playVideo(new PlayVideoInfo2().setVid("XTEST"));
        for (int i = 0; i < 50 && !events.contains("start"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int position = player.getCurrentPosition();
        player.changeLanguage("default", "default");

        assertTrue("position " + position, position > 0);
        assertEquals(position, player.getVideoInfo().getStartTime());
    }

    @Test
    public void aPlayInfoReplyWithoutDataIsReportedAsAFailure() throws Exception {
        YoukuPlayerImpl player = playerAnswering("{}");
        List<Integer> failures = new ArrayList<>();
        player.addPlayEventListener(new PlayEventAdapter() {
            @Override
            public void onGetVideoInfoFailed(com.youku.playerservice.error.PlayResult result) {
                failures.add(result.getErrorCode());
            }
        });

        player.playVideo(new PlayVideoInfo2().setVid("XTEST"));
        for (int i = 0; i < 50 && failures.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of(28001), failures);
    }

    @Test
    public void aRequestMadeWithoutAPlayerConfigAsksTheDefaultService() throws Exception {
        UpsVideoRequest request = new UpsVideoRequest(RuntimeEnvironment.getApplication(), new PlayTimeTrack(), new RequestInfo());
        List<com.youku.playerservice.error.PlayResult> failures = new ArrayList<>();
        PlayParams params = new PlayParams();
        params.vid = "XTEST";
        request.requestVideoInfo(params, null, null, new SdkVideoInfo(), new OnVideoRequestListener() {
            @Override
            public void onSuccess(SdkVideoInfo info) {
            }

            @Override
            public void onFailed(com.youku.playerservice.error.PlayResult error) {
                failures.add(error);
            }

            @Override
            public void onStat(com.youku.upsplayer.stat.PlayResult stat) {
            }
        }, "");
        for (int i = 0; i < 50 && failures.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the default service is not reachable here
        String url = failures.get(0).getStat().url;
        assertTrue(url, url.startsWith("http://" + new PlayerConfig().getUpsHost() + "/ups/get.json"));
    }
}
