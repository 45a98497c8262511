package com.youku.service.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.draralor.utils.AppContextHolder;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.youku.pad.host.ProcessStatics;
import com.youku.service.ServiceLocator;
import com.youku.service.download.v2.V2DownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {
    private HttpServer server;

    /** Services answer with defaults: no user is signed in. */
    static class DefaultsLocator extends ServiceLocator {
        static void install(ServiceLocator locator) {
            instance = locator;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <T> T resolveService(Class<T> cls) {
            return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (proxy, method, args) -> {
                Class<?> r = method.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == long.class ? 0L : null;
            });
        }

        @Override
        protected <T> T resolveServiceOrNew(Class<T> cls, boolean isNew) {
            return resolveService(cls);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        DefaultsLocator.install(null);
    }

    /** Serves the play info of a 60 s video of one segment, which the handler sends; fresh managers. */
    private Context serve(final byte[] segment, HttpHandler segmentHandler) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/seg/1", segmentHandler);
        server.createContext("/ups/get.json", exchange -> {
            byte[] body = ("{\"data\":{\"video\":{\"title\":\"Ep 2\",\"seconds\":60},\"stream\":[{\"stream_type\":\"flvhd\","
                    + "\"segs\":[{\"cdn_url\":\"" + base + "/seg/1\",\"size\":" + segment.length
                    + ",\"total_milliseconds_video\":60000}]}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Fresh managers: ones that an earlier test used may still queue its downloads.
        ProcessStatics.set(DownloadManager.class, "instance", null);
        ProcessStatics.set(V2DownloadManager.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.context = context;
        DefaultsLocator.install(new DefaultsLocator());
        AppContextHolder.mContext = context;
        context.getSharedPreferences("download_config", Context.MODE_PRIVATE).edit()
                .putString("play_info_host", "127.0.0.1:" + server.getAddress().getPort()).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("allowCache3G", true).commit();
        return context;
    }

    @Test
    public void createCommandDownloadsTheVideoAndReportsItToTheCachePages() throws Exception {
        final byte[] segment = new byte[1024];
        Context context = serve(segment, exchange -> {
            exchange.sendResponseHeaders(200, segment.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(segment);
            }
        });

        final List<String> finished = new ArrayList<String>();
        DownloadManager.getInstance().setOnChangeListener(new OnChangeListener() {
            @Override
            public void onChanged(DownloadInfo info) {
            }

            @Override
            public void onFinish(DownloadInfo info) {
                finished.add(info.videoid);
            }
        });
        Intent create = new Intent(context, DownloadService.class).setAction(IActions.ACTION_CREATE)
                .putExtra("videoId", "svc1").putExtra("videoName", "Ep 2");
        Robolectric.buildService(DownloadService.class, create).create().startCommand(0, 1);
        for (int i = 0; i < 300 && finished.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        DownloadManager.getInstance().setOnChangeListener(null);
        assertEquals("svc1", finished.isEmpty() ? null : finished.get(0));
    }

    /** A paused task, the running one as the waiting one, reads back from its info file as paused. */
    @Test
    public void pauseCommandsLeaveTheTasksPausedInTheirInfoFiles() throws Exception {
        final CountDownLatch hold = new CountDownLatch(1);
        final CountDownLatch asked = new CountDownLatch(1);
        Context context = serve(new byte[1024], exchange -> {
            asked.countDown();
            exchange.sendResponseHeaders(200, 1024);
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        DownloadManager downloads = DownloadManager.getInstance();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        for (String vid : new String[]{"run1", "wait1"}) {
            service.withIntent(new Intent(context, DownloadService.class).setAction(IActions.ACTION_CREATE)
                    .putExtra("videoId", vid).putExtra("videoName", vid)).startCommand(0, 1);
        }
        for (int i = 0; i < 100 && (downloads.getDownloadInfo("run1") == null || downloads.getDownloadInfo("run1").getState() != DownloadManager.DownloadState.DOWNLOADING
                || downloads.getDownloadInfo("wait1") == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Paused only once its segment is asked for: until then, its thread is still fetching the play info.
        asked.await(5, TimeUnit.SECONDS);
        for (String vid : new String[]{"wait1", "run1"}) {
            service.withIntent(new Intent(context, DownloadService.class).setAction(DownloadManager.ACTION_PAUSE_DOWNLOAD)
                    .putExtra("taskId", downloads.getDownloadInfo(vid).taskId)).startCommand(0, 1);
        }
        hold.countDown();
        // A task that was running is stopped on its own thread, which then writes its state.
        for (int i = 0; i < 100 && (downloads.getDownloadInfo("wait1").getState() != DownloadManager.DownloadState.PAUSED
                || downloads.getDownloadInfo("run1").getState() != DownloadManager.DownloadState.PAUSED); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertEquals(DownloadManager.DownloadState.PAUSED, downloads.getDownloadInfo("wait1").getState());
        assertEquals(DownloadManager.DownloadState.PAUSED, downloads.getDownloadInfo("run1").getState());
    }

    /** A segment whose bytes fail the server's MD5 on every attempt fails its download rather than being counted done. */
    @Test
    public void aSegmentThatFailsItsMd5ThreeTimesFailsTheDownload() throws Exception {
        final byte[] segment = new byte[1024];
        Context context = serve(segment, exchange -> {
            exchange.sendResponseHeaders(206, segment.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(segment);
            }
        });
        DownloadInfo info = new DownloadInfo();
        info.videoid = info.taskId = "md5bad";
        info.format = 1;
        info.savePath = context.getCacheDir() + "/md5bad/";
        new java.io.File(info.savePath).mkdirs();
        DownloadInfo.SegmentInfo seg = new DownloadInfo.SegmentInfo();
        seg.id = 1;
        seg.size = segment.length;
        seg.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/seg/1";
        seg.md5 = "0123456789abcdef0123456789abcdef";
        info.segInfos.add(seg);
        info.setState(DownloadManager.DownloadState.DOWNLOADING);

        new VideoSegDownloadTask(new VideoDownloadTask(info), seg, info).run();

        assertEquals(DownloadManager.DownloadState.FAILED, info.getState());
        assertFalse(seg.isComplete());
    }
}
