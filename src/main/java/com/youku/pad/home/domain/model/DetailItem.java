/*
 * Holds the display data for one detailed entry: source, author, description, date, cover,
 * favorite flag, share URL, badge, title, category, duration, rank, tag and tips. It also carries
 * its action and the image width, image height and total height used for sizing.
 */
package com.youku.pad.home.domain.model;

import com.youku.pad.home.domain.model.action.BaseAction;

public class DetailItem {
    public String source;
    public String author;
    public String desc;
    public String date;
    public String cover;
    public boolean isFavorite;

    public String shareUrl;
    public String badge;

    public BaseAction mActionVO;

    public String mTitle;
    public String category;
    public String duration;
    public int rank;
    public String mTag;
    public String mTips;

    public int mImageWidth;
    public int mImageHeight;
    public int mTotalHeight;
}
