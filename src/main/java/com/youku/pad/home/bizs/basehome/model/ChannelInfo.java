/*
 * One channel tab as parsed from the tabs response; position is its one-based index in that
 * response.
 */
package com.youku.pad.home.bizs.basehome.model;

import com.youku.pad.home.domain.model.ReportInfo;

public class ChannelInfo {

    public int position;

    public long mChannelId; // 频道ID

    public long mParentChannelId; // 父频道ID

    public String mTitle; // 频道标题

    public String searchKey; // 频道搜索词

    public ReportInfo reportExtend; // 曝光关联信息

}
