package com.youku.detail.vo;

import com.youku.phone.detail.cms.dto.ActionDTO;

/**
 * A card of up to three banners.
 */
public class BannerGroupInfo {
    public String title;
    public ActionDTO titleAction;
    public Banner firstBanner = new Banner();
    public Banner secondBanner = new Banner();
    public Banner thirdBanner = new Banner();

    /** One banner: its picture, what a tap does, and the part of the card it takes. */
    public static class Banner extends Pit {
        public ActionDTO action;
        public String imgUrl;
        public int positionStart;
        public int positionEnd;
    }
}
