package com.youku.player.subtitle;

/**
 * An online subtitle file of the video: its language code (chs, cht, en), address and type.
 */
public class SubtitleAttachment {
    public String lang;
    public String url;
    public String type;

    public SubtitleAttachment(String lang, String url, String type) {
        this.lang = lang;
        this.url = url;
        this.type = type;
    }
}
