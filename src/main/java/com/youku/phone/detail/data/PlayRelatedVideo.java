package com.youku.phone.detail.data;

/**
 * A video recommended next to the playing one.
 */
public class PlayRelatedVideo extends Video {
    public String id;
    public String img;
    public String show_vthumburl_hd;
    public String reason;
    public String subTitle;
    public String summary;
    public String total_vv_fmt;
    public String stripe_bottom;
    public String type;
    public int is_uc;
    public String markType;
    public String markStyle;
    public String markText;
    public String markBgImg;

    public String getImg() {
        return img;
    }

    public String getShowid() {
        return showId;
    }

    public String getStripe_bottom() {
        return stripe_bottom;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoid() {
        return videoId;
    }
}
