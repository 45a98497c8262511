/*
 * One picture of a post's content as parsed by fastjson: its width, length, type code and URL,
 * with the URL defaulting to an empty string.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PostPicPO implements Serializable {
    private static final long serialVersionUID = 9035995195064282917L;

    @JSONField(name = "width")
    public int mWidth;

    @JSONField(name = "length")
    public int mLength;

    @JSONField(name = "type")
    public int mType;

    @JSONField(name = "picUrl")
    public String mPicUrl = "";

}
