/*
 * Holds the string keys and page names shared by the comment list for statistics and parameter
 * maps; the fields are static but not final, so they can be reassigned.
 */
package com.youku.pad.planet.list;

/**
 * 评论列表常量
 */
public class PlanetListConstants {

    public static String VIDEO_ID = "video_id";
    public static String SHOW_ID = "show_id";
    public static String TAG_ID = "tag_id";
    public static String FROM_KEY = "from";
    public static String PAGE_NAME = "page_playpage";
    public static String PAGE_PREFIX = "";

    public static String DISCUSS_FROM = "discuss";
    public static String DETAIL_STYLE = "detail";

    public static String VID = "";
    public static String EMPTY_SUFFIX = "";
}
