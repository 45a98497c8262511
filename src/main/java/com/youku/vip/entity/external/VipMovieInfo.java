package com.youku.vip.entity.external;

/**
 * The show that a pay-channel page sells: name, poster, how long the purchase lasts and its price.
 */
public class VipMovieInfo {
    private String showname;
    private String show_vthumburl;
    private int permit_duration;
    private String vod_price;

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getShow_vthumburl() {
        return show_vthumburl;
    }

    public void setShow_vthumburl(String show_vthumburl) {
        this.show_vthumburl = show_vthumburl;
    }

    public int getPermit_duration() {
        return permit_duration;
    }

    public void setPermit_duration(int permit_duration) {
        this.permit_duration = permit_duration;
    }

    public String getVod_price() {
        return vod_price;
    }

    public void setVod_price(String vod_price) {
        this.vod_price = vod_price;
    }
}
