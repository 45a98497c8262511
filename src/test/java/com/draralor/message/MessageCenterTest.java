package com.draralor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {

    private static Intent push(long id, String content, long time, long expire) {
        return new Intent("com.youku.accs.player-youku").putExtra("data",
                "{\"id\":" + id + ",\"type\":\"youku_tmall_night\",\"content\":\"" + content
                        + "\",\"timestamp\":" + time + ",\"expire\":" + expire + "}");
    }

    @Test
    public void pushedMessageReachesHandlerAndStaysAsLastMessage() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        AccsChannel channel = new AccsChannel(context);
        channel.registerMessageHandler("youku_tmall_night", new MessageHandler() {
            @Override
            public void onReceiveMessage(String messageType, String content) {
                received.add(content);
            }
        });
        long expire = System.currentTimeMillis() + 60_000;

        context.sendBroadcast(push(1, "first", 100, expire));
        context.sendBroadcast(push(1, "older", 50, expire));
        context.sendBroadcast(push(1, "second", 200, expire));
        ShadowLooper.idleMainLooper();

        // the older message is neither stored nor handed on
        assertEquals(java.util.Arrays.asList("first", "second"), received);
        assertEquals("second", MessageCenter.getInstance(context).getLastMessage("youku_tmall_night"));
    }

    @Test
    public void aHandlerRegisteredWithTheCenterGetsPushedMessages() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        MessageHandler handler = new MessageHandler() {
            @Override
            public void onReceiveMessage(String messageType, String content) {
                received.add(content);
            }
        };
        MessageCenter.getInstance(context).registerMessageHandler("youku_tmall_night", handler);
        context.sendBroadcast(push(4, "night", 400, System.currentTimeMillis() + 60_000));
        ShadowLooper.idleMainLooper();
        MessageCenter.getInstance(context).unregisterMessageHandler("youku_tmall_night", handler);

        assertEquals(java.util.Arrays.asList("night"), received);
    }

    @Test
    public void expiredMessageIsNotTheLastMessage() {
        Context context = RuntimeEnvironment.getApplication();
        AccsChannel channel = new AccsChannel(context);
        channel.registerMessageHandler("youku_tmall_night", new MessageHandler() {
            @Override
            public void onReceiveMessage(String messageType, String content) {
            }
        });
        context.sendBroadcast(push(2, "gone", 100, System.currentTimeMillis() - 1));
        ShadowLooper.idleMainLooper();

        assertNull(channel.getLastMessage("youku_tmall_night"));
    }

    @Test
    public void pushWithoutDataIsSkipped() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        new AccsChannel(context).registerMessageHandler("youku_tmall_night", new MessageHandler() {
            @Override
            public void onReceiveMessage(String messageType, String content) {
                received.add(content);
            }
        });
        context.sendBroadcast(new Intent("com.youku.accs.player-youku"));
        context.sendBroadcast(push(3, "after", 300, System.currentTimeMillis() + 60_000));
        ShadowLooper.idleMainLooper();

        assertEquals(java.util.Arrays.asList("after"), received);
    }
}
