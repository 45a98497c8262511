package com.draralor.message;

/**
 * A source of pushed messages (ACCS push, orange config): handlers per message type, and the last
 * message of a type from the cache.
 */
public interface IChannel {
    void registerMessageHandler(String messageType, MessageHandler handler);

    void unregisterMessageHandler(String messageType, MessageHandler handler);

    String getLastMessage(String messageType);
}
