package com.youku.phone.detail.data;

import com.youku.detail.vo.Pit;

/**
 * The fan circle of a show: its size and where it leads.
 */
public class ShowCircleInfo extends Pit {
    public String mID;
    public String mTitle;
    public String mImg;
    public String mFansCount;
    public String mPostsCount;
    public String mActionType;
    public String mActionValue;
}
