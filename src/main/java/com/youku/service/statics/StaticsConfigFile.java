package com.youku.service.statics;

/**
 * Names and codes of statistics events, and the login and share sources that the screens set
 * before an event is sent.
 */
public class StaticsConfigFile {
    public static final String SHARE_PAGE = "详情页";
    public static final String SHARE_CLICK = "详情页分享点击";
    public static final String SHARE_ENCODE_VALUE = "detail.shareClick";
    public static final String VIDEO_PLAY_ENDPAGE = "播放结束页";
    public static final String VIDEO_PLAY_END_SHARE_CLICK = "播放结束页分享点击";
    public static final String VIDEO_PLAY_END_SHARE_ENCODE_VALUE = "player.video.endpage";
    public static final String WIRELESS_LOGIN_FROM_VALUE = "1";
    public static final String WIRELESS_USER_OPERATE_VALUE = "1";

    public static String SUBSCRIBE_SOURCE_ID_VALUE = "";
    public static String shareFrom = "";
    public static String loginType = "";
    public static String loginPath = "";
    public static String loginSource = "";
    public static String fromhtml = "0";
    public static String registType = "";
}
