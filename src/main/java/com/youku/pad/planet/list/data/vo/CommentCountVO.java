/*
 * Pairs a video id, null by default, with an int comment count.
 */
package com.youku.pad.planet.list.data.vo;

public class CommentCountVO {
    public String mVideoId;
    public int mCount;
}
