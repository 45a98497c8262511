/*
 * Single entry point that forwards handler registration to both channels, so a handler hears a
 * type from broadcasts and from OrangeConfig updates alike. Last-message queries are answered from
 * the cache first.
 */
package com.draralor.message;

import android.content.Context;
import android.text.TextUtils;

public class MessageCenter {
    private static MessageCenter instance;

    private OrangeChannel orangeChannel;
    private AccsChannel accsChannel;

    private MessageCenter() {
    }

    private MessageCenter(Context context) {
        orangeChannel = new OrangeChannel(context);
        accsChannel = new AccsChannel(context);
    }

    /**
     * The first call's context is kept for the lifetime of the instance, and contexts passed later
     * are ignored.
     */
    public static MessageCenter getInstance(Context context) {
        if (instance == null) {
            instance = new MessageCenter(context);
        }
        return instance;
    }

    public void registerMessageHandler(String messageType, MessageHandler handler) {
        accsChannel.registerMessageHandler(messageType, handler);
        orangeChannel.registerMessageHandler(messageType, handler);
    }

    public void unregisterMessageHandler(String messageType, MessageHandler handler) {
        accsChannel.unregisterMessageHandler(messageType, handler);
        orangeChannel.unregisterMessageHandler(messageType, handler);
    }

    public String getLastMessage(String messageType) {
        // Both channels read the same cache row for the type, so the Orange fallback only adds its
        // config's "data" value when the cache holds nothing unexpired.
        String content = accsChannel.getLastMessage(messageType);
        if (TextUtils.isEmpty(content)) {
            content = orangeChannel.getLastMessage(messageType);
        }
        return content;
    }
}
