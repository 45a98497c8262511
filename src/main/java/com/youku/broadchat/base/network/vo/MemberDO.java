package com.youku.broadchat.base.network.vo;

import com.alibaba.fastjson.annotation.JSONField;

/** A room member's avatars; the star avatar is shown when there is one. */
public class MemberDO {
    @JSONField(name = "avatar")
    public String mAvatar;
    @JSONField(name = "starAvatar")
    public String mStarAvatar;
}
