package com.youku.upsplayer.module;

/**
 * The "controller" part of a UPS play info: how the client may play the streams.
 */
public class Controller {
    public String is_phone_stream;
    public int stream_mode;
}
