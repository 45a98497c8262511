package com.youku.service.download.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draralor.utils.AppContextHolder;
import com.sun.net.httpserver.HttpServer;
import com.youku.service.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {
    private HttpServer server;
    private final byte[] body = "segment bytes of a cached video".getBytes();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.context = context;
        AppContextHolder.mContext = context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/seg/1", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void fetchesTheUrlIntoTheTargetFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vid1/1.png");
        AtomicBoolean done = new AtomicBoolean();
        new FileDownloader(url("/seg/1"), target, () -> done.set(true)).run();
        assertTrue(done.get());
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aRefusedUrlLeavesNoFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vid2/1.png");
        AtomicBoolean done = new AtomicBoolean();
        new FileDownloader(url("/missing"), target, () -> done.set(true)).run();
        assertFalse(done.get());
        assertFalse(target.exists());
    }
}
