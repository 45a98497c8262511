package com.youku.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.youku.YKAnTracker.data.Device;
import com.youku.service.DefaultServiceLocator;
import com.youku.service.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {

    @Test
    public void anUpdatePushIsShownAsANotification() throws Exception {
        ServiceLocator.context = RuntimeEnvironment.getApplication(); // as the app's start sets them
        DefaultServiceLocator.getInstance();
        Robolectric.buildService(PushService.class).create();
        Thread.sleep(1500); // the service connects and subscribes on its own thread

        NotificationManager nm = publishUpdatePush("m1", "5.2");
        // Task by task: after the earlier tests of a run, the main looper never goes idle.
        for (int i = 0; i < 1000 && shadowOf(nm).getNotification(2047) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Notification n = shadowOf(nm).getNotification(2047);
        assertNotNull(n);
        assertEquals("版本更新", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("新的频道页", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void aServiceStartedByIntentKeepsNoConnectionOnceStopped() throws Exception {
        ServiceLocator.context = RuntimeEnvironment.getApplication();
        DefaultServiceLocator.getInstance();
        String deviceId = Device.DEVICEID;
        Device.DEVICEID = "started-twice"; // the topic of this test's services alone
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PushService.class).setAction("youku.START");
        // onCreate connects on a thread and the start command asks again at once: a few starts
        // give that thread several chances to begin late
        List<PushService> services = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            services.add(Robolectric.buildService(PushService.class).create().get());
            services.get(i).onStartCommand(start, 0, 1);
        }
        Thread.sleep(1500); // the services connect and subscribe on their own threads
        for (PushService service : services) {
            service.onStartCommand(new Intent(start).setAction("youku.STOP"), 0, 2);
        }
        Thread.sleep(200); // the clients disconnect on their own threads

        NotificationManager nm = publishUpdatePush("m2", "5.3");
        Device.DEVICEID = deviceId;
        assertNull(shadowOf(nm).getNotification(2047));
    }

    @Test
    public void anOlderNotificationStillOpensItsOwnMessage() throws Exception {
        ServiceLocator.context = RuntimeEnvironment.getApplication();
        DefaultServiceLocator.getInstance();
        Robolectric.buildService(PushService.class).create();
        Thread.sleep(1500); // the service connects and subscribes on its own thread

        NotificationManager nm = publishUpdatePush("m3", "5.4");
        IMqttClient server = MqttClient.createMqttClient("tcp://push.test@1883", null);
        server.connect("server", true, (short) 60);
        server.publish(Device.DEVICEID + "1", "{\"type\":2,\"mid\":\"m4\",\"content\":\"第2集\"}".getBytes("UTF-8"), 0, false);
        for (int i = 0; i < 1000 && shadowOf(nm).getNotification(2048) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Intent tap = shadowOf(shadowOf(nm).getNotification(2047).contentIntent).getSavedIntent();
        assertEquals("m3", ((PushMsg) tap.getSerializableExtra("PushMsg")).getMid());
    }

    /** The push server sends an update message to the device's topic. */
    private static NotificationManager publishUpdatePush(String mid, String version) throws Exception {
        IMqttClient server = MqttClient.createMqttClient("tcp://push.test@1883", null);
        server.connect("server", true, (short) 60);
        server.publish(Device.DEVICEID + "1", ("{\"type\":1,\"mid\":\"" + mid
                + "\",\"content\":\"新的频道页\",\"updateversion\":\"" + version + "\"}").getBytes("UTF-8"), 0, false);
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
