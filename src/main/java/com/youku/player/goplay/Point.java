package com.youku.player.goplay;

/**
 * A marked point on the video's timeline: an ad slot (standard, contentad, cut) or a hot point,
 * with its start in milliseconds, its type, title and description, and for a cut ad its length
 * and video id.
 */
public class Point {
    public double start;
    public String type;
    public String title;
    public String desc;
    public int al;
    public String cut_vid;
}
