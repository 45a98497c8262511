package com.draralor.message;

/**
 * Receives the messages of the types that it is registered for.
 */
public interface MessageHandler {
    void onReceiveMessage(String messageType, String content);
}
