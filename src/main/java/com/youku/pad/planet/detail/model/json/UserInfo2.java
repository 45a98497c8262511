/*
 * Holds a user's fastjson-parsed profile: avatar, home page, level, nickname and id.
 */
package com.youku.pad.planet.detail.model.json;

import com.alibaba.fastjson.annotation.JSONField;

public class UserInfo2 {
    @JSONField(name = "headPicUrl")
    public String mHeadPicUrl = "";
    @JSONField(name = "homePageUrl")
    public String mHomePageUrl = "";
    @JSONField(name = "levelVO")
    public UserLevel mLevelInfo;
    /**
     * Defaults to an empty string when the field is absent from the JSON.
     */
    @JSONField(name = "nickName")
    public String mNickName = "";
    @JSONField(name = "userId")
    public long mUserId;
}
