package com.youku.upsplayer.request;

/**
 * A play-info request on the network: the video, the url, the User-Agent and cookie it is sent
 * with, and the connect and read timeouts in ms.
 */
public class StreamInfo {
    public String vid;
    public String url;
    public String userAgent;
    public String cookie;
    public int connectTimeout;
    public int readTimeout;
}
