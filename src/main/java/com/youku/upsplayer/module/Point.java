package com.youku.upsplayer.module;

/**
 * A point of the video's time line: an ad slot ("standard", "contentad", "cut"), a head or tail,
 * a highlight; start in ms, the ad length al.
 */
public class Point {
    public String start;
    public String ctype;
    public String title;
    public String desc;
    public String al;
    public String cut_vid;
}
