/*
 * Holds a VIP error's tip text, link text and link, set only in the constructor and printed on one
 * line by toString, where a null field shows as "null".
 */
package com.youku.lorravio.pluginad.vip;

public class VipErrorInfo {
    private String mTips;
    private String mLinkTips;
    private String mLink;

    public VipErrorInfo(String tips, String linkTips, String link) {
        mTips = tips;
        mLinkTips = linkTips;
        mLink = link;
    }

    public String getTips() {
        return mTips;
    }

    public String getLinkTips() {
        return mLinkTips;
    }

    public String getLink() {
        return mLink;
    }

    @Override
    public String toString() {
        return String.format("{VipErrorInfo: mTips = %s, mLinkTips = %s, mLink = %s}", mTips, mLinkTips, mLink);
    }
}
