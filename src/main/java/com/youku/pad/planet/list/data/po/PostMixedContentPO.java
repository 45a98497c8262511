/*
 * One segment of a reply's mixed content, bound by fastjson. It holds a type code, a content
 * string, a video picture URL, and width, length and media-length integers that default to zero.
 */
package com.youku.pad.planet.list.data.po;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PostMixedContentPO implements Serializable{

    private static final long serialVersionUID = -4142086824045566021L;

    @JSONField(name = "type")
    public int mType;
    @JSONField(name = "content")
    public String mContent = "";
    @JSONField(name = "videoPicUrl")
    public String mVideoPicUrl = "";
    @JSONField(name = "width")
    public int mWidth;
    @JSONField(name = "length")
    public int mLength;
    @JSONField(name = "videoLength")
    public int mVideoLength;
    @JSONField(name = "audioLength")
    public int mAudioLength;
}
