package com.youku.upsplayer.module;

/**
 * A file attached to a video, such as a subtitle: its kind, language and url.
 */
public class Attachment {
    public String type;
    public String lang;
    public String url;
}
