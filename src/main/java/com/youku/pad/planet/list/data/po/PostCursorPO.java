/*
 * Cursor values for one post: the post id plus its modified, created and last-reply times, all
 * long and zero when absent.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PostCursorPO implements Serializable{
    private static final long serialVersionUID = -465684777778123887L;

    @JSONField(name = "postId")
    public long mPostId;
    @JSONField(name = "gmtModified")
    public long mGmtModified;
    @JSONField(name = "gmtCreate")
    public long mGmtCreate;
    @JSONField(name = "lastReplyTime")
    public long mLastReplyTime;
}
