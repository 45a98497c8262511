package com.youku.upsplayer.request;

/**
 * A play-info request on the network: the video, the url, the User-Agent (cdnName) and cookie
 * (filePath) it is sent with, and the connect (height) and read (width) timeouts in ms.
 */
public class StreamInfo {
    public String vid;
    public String url;
    public String cdnName;
    public String filePath;
    public int height;
    public int width;
}
