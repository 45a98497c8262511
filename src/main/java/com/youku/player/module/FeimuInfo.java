package com.youku.player.module;

/**
 * One content overlay on the video ("screen content"): type 1 a corner card, 2 a flying banner,
 * 3 a picture; shown from startTime to endTime (seconds), at posX/posY (percent of the video).
 */
public class FeimuInfo {
    public int type;
    /** Display labels of the window, e.g. "00:10". */
    public String start;
    public String end;
    public int startTime;
    public int endTime;
    public int posX;
    public int posY;
    /** A picture's size in pixels (type 3). */
    public int pixelX;
    public int pixelY;
    /** Banner style: 1 a line, 2 a card that slides in. */
    public int style;
    public String title;
    public String content;
    public String[] content_array;
    public String image;
    /** 0 none, 1 follow the show, 2 open the show. */
    public int jumpType;
    public String show_id;
    public String showname;
    public String date_desc;
    public String timeDesc;
    public boolean subscribeShow;
    public boolean showZhuiJu;
    public boolean closable = true;
    public String backgroundColor;
    public String borderColor;
    public String buttonColor;
    public String closeColor;
    public String textColor;
}
