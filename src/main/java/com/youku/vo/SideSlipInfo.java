package com.youku.vo;

/**
 * An entry of a side-scrolling list.
 */
public class SideSlipInfo {
    public String item_type;
    public String title;
    public String abstractStr;
    public String summary;
    public String view;
    public String img;
    public String show_id;
    public String url;
    public String spm;
    public String scm;
    public String trackInfo;
}
