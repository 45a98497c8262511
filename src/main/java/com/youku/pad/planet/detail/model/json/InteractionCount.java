/*
 * Holds a post's like, reply and tramp counts, parsed by fastjson from the "count" object.
 */
package com.youku.pad.planet.detail.model.json;

import com.alibaba.fastjson.annotation.JSONField;

public class InteractionCount {
    @JSONField(name = "likeCount")
    public int mLikeCount;
    @JSONField(name = "replyCount")
    public long mReplyCount;
    @JSONField(name = "trampCount")
    public long mTrampCount;
}
