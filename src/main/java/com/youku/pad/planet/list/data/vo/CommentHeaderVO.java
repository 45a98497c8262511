/*
 * Video id and count for a comment header, plus BaseVO's tracking fields.
 */
package com.youku.pad.planet.list.data.vo;

public class CommentHeaderVO extends BaseVO {
    public String mVideoId;
    public int count;
}
