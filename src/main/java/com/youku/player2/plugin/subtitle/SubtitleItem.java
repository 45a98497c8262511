package com.youku.player2.plugin.subtitle;

/**
 * One subtitle file of a video: it lies at path + name + "_" + lang.
 */
public class SubtitleItem {
    /** The video id, the start of the file name. */
    public String name;
    /** chs, cht or en. */
    public String lang;
    /** The folder, ending in "/". */
    public String path;
    /** 0 chs, 1 cht, 2 en. */
    public int type;

    public SubtitleItem(String name, String lang, String path, int type) {
        this.name = name;
        this.lang = lang;
        this.path = path;
        this.type = type;
    }

    public String getFilePath() {
        return path + name + "_" + lang;
    }
}
