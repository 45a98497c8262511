package com.youku.service.download.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.draralor.utils.AppContextHolder;
import com.sun.net.httpserver.HttpServer;
import com.youku.service.ServiceLocator;
import com.youku.service.download.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class V2DownloadManagerTest {
    private HttpServer server;

    /** Services answer with defaults: no user is signed in. */
    static class DefaultsLocator extends ServiceLocator {
        static void install() {
            instance = new DefaultsLocator();
        }

        static void uninstall() {
            instance = null;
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

    @Before
    public void setUp() throws Exception {
        final byte[] segment = new byte[4096];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/seg/1", exchange -> {
            exchange.sendResponseHeaders(200, segment.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(segment);
            }
        });
        server.createContext("/ups/get.json", exchange -> {
            byte[] body = ("{\"data\":{\"video\":{\"title\":\"Ep 1\",\"seconds\":60},\"stream\":[{\"stream_type\":\"flvhd\","
                    + "\"segs\":[{\"cdn_url\":\"" + base + "/seg/1\",\"size\":" + segment.length
                    + ",\"total_milliseconds_video\":60000}]}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.context = context;
        DefaultsLocator.install();
        AppContextHolder.mContext = context;
        context.getSharedPreferences(DownloadConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString("play_info_host", "127.0.0.1:" + server.getAddress().getPort()).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("allowCache3G", true).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
        DefaultsLocator.uninstall();
    }

    @Test
    public void addedDownloadRunsToDone() throws Exception {
        V2DownloadManager manager = V2DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.createDownload("show1", "vid1", "Ep 1", false);
        DownloadInfo info = null;
        for (int i = 0; i < 300 && (info == null || info.getState() != 1); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            info = manager.getDownloadInfo("vid1");
        }
        assertNotNull(info);
        assertEquals(1, info.getState());
        File segment = new File(info.savePath, "1");
        assertEquals(34 + 4096, segment.length());
        assertTrue(new File(info.savePath, "youku.m3u8").exists());

        File dir = new File(info.savePath);
        manager.deleteDownloadingVideos(Collections.singletonMap("vid1", info));
        for (int i = 0; i < 100 && dir.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dir.exists());
    }
}
