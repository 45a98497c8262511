package com.youku.phone.detail.data;

import com.youku.detail.vo.Pit;

/**
 * The VIP banner of the detail page.
 */
public class VipBannerInfo extends Pit {
    public String mTitle;
    public String mType;
    public String mImg;
}
