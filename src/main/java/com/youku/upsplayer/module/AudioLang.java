package com.youku.upsplayer.module;

/**
 * One audio language of a video: its code, name and the id of the video in that language.
 */
public class AudioLang {
    public String langcode;
    public String lang;
    public String vid;
}
