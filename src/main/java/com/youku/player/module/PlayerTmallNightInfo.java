package com.youku.player.module;

/**
 * One item of a live show's timetable: picture, short and long text, shown from begintime to
 * endtime.
 */
public class PlayerTmallNightInfo {
    public String id;
    public String img;
    public String shorttext;
    public String longtext;
    public String begintime;
    public String endtime;
}
