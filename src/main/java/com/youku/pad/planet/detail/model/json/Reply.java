/*
 * Holds one reply under a post, parsed by fastjson, with its content parts and author.
 */
package com.youku.pad.planet.detail.model.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.youku.pad.planet.list.data.po.PostMixedContentPO;

import java.util.List;

public class Reply {
    @JSONField(name = "contents")
    public List<PostMixedContentPO> mContents;
    @JSONField(name = "deviceAgent")
    public String mDeviceAgent = "";
    @JSONField(name = "postId")
    public long mPostId;
    @JSONField(name = "replyId")
    public long mReplyId;
    @JSONField(name = "user")
    public UserInfo2 mUser;

}
