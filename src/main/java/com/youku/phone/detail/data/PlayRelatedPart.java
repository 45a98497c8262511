package com.youku.phone.detail.data;

/**
 * A clip related to the playing video (a part, preview or feature), with its length, views and
 * corner mark.
 */
public class PlayRelatedPart extends BaseSeriesVideo {
    public String duration;
    public String total_vv;
    public String markType;
    public String markStyle;
    public String markText;
    public String markBgImg;
}
