package com.youku.upsplayer.module;

/**
 * The "dvd" part of a UPS play info: head and tail lengths (ms), audio languages and points.
 */
public class Dvd {
    public String head;
    public String tail;
    public AudioLang[] audiolang;
    public Point[] point;
    public Attachment[] attachment;
}
