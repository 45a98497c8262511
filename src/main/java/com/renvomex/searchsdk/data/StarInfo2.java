/*
 * Holds one user search result. parse runs the base parse and then parseUserInfo, which copies the
 * user fields and an optional nested video. StarListInfo calls parseUserInfo directly and skips
 * the base parse.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

/**
 * 搜索结果（用户）实体
 */
public class StarInfo2 extends SearchResultDataInfo {
    /**
     * 用户头像
     */
    public String user_face;
    /**
     * 用户名称
     */
    public String user_name;
    public String userBg;
    public String h5_url;

    /**
     * Starts as an empty object so it is not null, and is replaced only when the JSON has a
     * "video" key.
     */
    public VideoResultInfo video = new VideoResultInfo();

    public StarInfo2() {
    }

    @Override
    public void parse(JSONObject jsonObject, String type, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity utInfo,
            List<SearchResultDataInfo> resultList) {
        super.parse(jsonObject, type, mRelativeSearchResultDataInfo, utInfo, resultList);
        parseUserInfo(jsonObject, mRelativeSearchResultDataInfo);
    }

    public void parseUserInfo(JSONObject jsonObject, SearchResultDataInfo mRelativeSearchResultDataInfo) {
        if (jsonObject.containsKey("user_face")) {
            user_face = jsonObject.getString("user_face");
        }
        if (jsonObject.containsKey("user_name")) {
            user_name = jsonObject.getString("user_name");
        }
        if (jsonObject.containsKey("user_bg")) {
            userBg = jsonObject.getString("user_bg");
        }
        if (jsonObject.containsKey("h5_url")) {
            h5_url = jsonObject.getString("h5_url");
        }
        if (jsonObject.containsKey("video")) {
            video = new VideoResultInfo();
            // The new video receives position 0 from this star before its fields are parsed.
            handledChildParams(video, 0);
            JSONObject starObj = jsonObject.getJSONObject("video");
            video.parseFields(starObj, mRelativeSearchResultDataInfo);
            // Set after parseFields, so the video ends up linked to this star rather than to the
            // related block passed into parseFields.
            video.mRelativeSearchResultDataInfo = this;
        }
    }
}
