/*
 * One comment for display: its ids, text, a channel icon, author and referenced user as
 * CommentUser objects, plus a first-remark flag.
 */
package com.youku.pad.planet.list.data.vo;

import java.io.Serializable;

public class PlanetCommentVO implements Serializable{
    /**
     * 评论id
     */
    public long mId;
    public long mPostId;
    public String mChannelMasterIcon;
    public String mContent;
    public CommentUser mUser;
    public CommentUser mRefUser;
    public boolean isFirstRemark;
}
