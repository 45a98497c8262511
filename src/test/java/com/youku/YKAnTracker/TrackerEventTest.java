package com.youku.YKAnTracker;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.db.dao.SQLiteManager;
import com.youku.YKAnTracker.http.UrlContainer;
import com.youku.YKAnTracker.runnable.MyTime;
import com.youku.pad.host.Wifi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerEventTest {

    @Test
    public void customEventIsKeptForTheBatchUpload() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TrackerEvent.startNewSession(app, "pid", "guid", "uuid", "Youku", "1.0");
        // The store is one per process: start from what earlier tests left there.
        SQLiteManager.getInstance(app).delFirst(Integer.MAX_VALUE);

        TrackerEvent.tracker("playClick", "detail", "vid1", true);

        List<DataStat> stored = SQLiteManager.getInstance(app).getAllStat();
        assertEquals(1, stored.size());
        assertEquals("A3001", stored.get(0).type);
        assertEquals("playClick", stored.get(0).name);
        assertEquals("true", stored.get(0).login);
    }

    @Test
    public void aStatStoredDuringTheUploadIsKeptForTheNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TrackerEvent.startNewSession(app, "pid", "guid", "uuid", "Youku", "1.0");
        SQLiteManager.getInstance(app).delFirst(Integer.MAX_VALUE);
        for (int i = 0; i < 5; i++) {
            TrackerEvent.tracker("playClick", "detail", "vid" + i, true);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/postfile", exchange -> {
            exchange.getRequestBody().readAllBytes();
            TrackerEvent.tracker("shareClick", "detail", "vid5", true); // while the upload is in flight
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes());
            }
        });
        server.start();
        String postFile = UrlContainer.POSTFILE;
        UrlContainer.POSTFILE = "http://127.0.0.1:" + server.getAddress().getPort() + "/postfile";
        Wifi.on();

        new MyTime(app).run();
        UrlContainer.POSTFILE = postFile;
        server.stop(0);

        List<DataStat> stored = SQLiteManager.getInstance(app).getAllStat();
        assertEquals(1, stored.size());
        assertEquals("shareClick", stored.get(0).name);
    }
}
