/*
 * Parses a user result from a fastjson object into public fields and always appends itself to the
 * list. The user name and user id become the tracking group title and group id of this entry, and
 * of the related item if one is given. The related item is then pointed back at this entry; this
 * method does not set the link in the other direction.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultUserInfo2 extends SearchResultDataInfo {
    public String user_face;
    public String area_title;// 标题
    public String areaRightTitle;
    public String user_name;// 用户名字
    public String userBrief;// 描述
    public String user_id;// 用户id
    public String levelUrl;
    public String homeUrl;// 用户主页链接
    public String followers_count;// 关注数
    /**
     * Stays false unless special_type is present; getBooleanValue turns a null value into false.
     */
    public boolean specialType = false;
    public int flag;

    public SearchResultUserInfo2() {
        mItemViewType = 1008;
    }

    @Override
    public void parse(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        super.parse(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        if (showObj.containsKey("user_face")) {
            user_face = showObj.getString("user_face");
        }
        if (showObj.containsKey("special_type")) {
            specialType = showObj.getBooleanValue("special_type");
        }
        if (showObj.containsKey("user_name")) {
            user_name = showObj.getString("user_name");
            mUTEntity.srgroup_title = user_name;
            if(relativeSearchResultDataInfo != null){
                // The related item takes this user's name as its group title, replacing any title
                // already set on it.
                relativeSearchResultDataInfo.mUTEntity.srgroup_title = user_name;
            }
        }
        if (showObj.containsKey("area_title")) {
            area_title = showObj.getString("area_title");
        }
        if (showObj.containsKey("area_right_title")) {
            areaRightTitle = showObj.getString("area_right_title");
        }
        if (showObj.containsKey("user_id")) {
            user_id = showObj.getString("user_id");
            mUTEntity.group_id = user_id;
            if(relativeSearchResultDataInfo != null) {
                // The related item also reports this user's id as its group id, so both entries
                // carry the same group id.
                relativeSearchResultDataInfo.mUTEntity.group_id = user_id;
            }
        }
        if (showObj.containsKey("level_url")) {
            levelUrl = showObj.getString("level_url");
        }
        if (showObj.containsKey("user_brief")) {
            userBrief = showObj.getString("user_brief");
        }
        if (showObj.containsKey("followers_count")) {
            followers_count = showObj.getString("followers_count");
        }
        if (showObj.containsKey("flag")) {
            // 0 when flag is absent or null.
            flag = showObj.getIntValue("flag");
        }
        if (showObj.containsKey("home_url")) {
            homeUrl = showObj.getString("home_url");
        }

        if(relativeSearchResultDataInfo != null) {
            // Only the back link on the related item is set here; without a related item no link
            // is made.
            relativeSearchResultDataInfo.mRelativeSearchResultDataInfo = this;
        }
        // Added even when none of the user keys were present.
        list.add(this);
    }
}
