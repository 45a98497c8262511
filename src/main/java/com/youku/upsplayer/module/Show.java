package com.youku.upsplayer.module;

/**
 * The "show" part of a UPS play info: the show that the video belongs to.
 */
public class Show {
    public String encodeid;
    public String title;
    public String[] showkind;
    public int stage;
    public String show_thumburl;
    public String show_vthumburl_big_jpg;
    public boolean exclusive;
    public String copyright;
    public String video_pay;
    public int show_icon;
    public int video_type;
    public String license_num;
    public String youku_register_num;
}
