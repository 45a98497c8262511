package com.youku.upsplayer.module;

/**
 * The "vip" part of a UPS play info: the text shown to a user who may not skip ads, with a link.
 */
public class Vip {
    public DescAd desc_ad;
    public String link;

    /**
     * The text about ads for members.
     */
    public static class DescAd {
        public String desc;
        public String subDesc;
    }
}
