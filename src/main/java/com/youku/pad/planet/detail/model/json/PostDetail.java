/*
 * Holds one post as parsed by fastjson, with its author, counts, viewer state, title and ordered
 * content parts. CommentMapper reads the author, the counts, the viewer state, the creation time,
 * the title and the content parts.
 */
package com.youku.pad.planet.detail.model.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.youku.pad.planet.list.data.po.PostMixedContentPO;

import java.util.List;

public class PostDetail {
    @JSONField(name = "count")
    public InteractionCount mCount;
    @JSONField(name = "deviceAgent")
    public String mDeviceAgent = "";
    @JSONField(name = "detailUrl")
    public String mDetailUrl = "";
    @JSONField(name = "exposeGuid")
    public String mExposeGuid = "";
    @JSONField(name = "feature")
    public String mFeature = "";
    /**
     * Creation timestamp, which the header card formats as a relative time.
     */
    @JSONField(name = "gmtCreate")
    public long mGmtCreate;
    @JSONField(name = "mixedContents")
    public List<PostMixedContentPO> mMixedContents;
    @JSONField(name = "operatingPicUrl")
    public String mOperatingPicUrl = "";
    @JSONField(name = "pvid")
    public String mPvid = "";
    @JSONField(name = "recommendReason")
    public String mRecommendReason = "";
    @JSONField(name = "replySchemaUrl")
    public String mReplySchemaUrl = "";
    @JSONField(name = "scm")
    public String mScm = "";
    @JSONField(name = "sharedUrl")
    public String mSharedUrl = "";
    /**
     * Defaults to an empty string, so an absent title yields no title item.
     */
    @JSONField(name = "title")
    public String mTitle = "";
    @JSONField(name = "userDetail")
    public UserDetail mUserDetail;
    @JSONField(name = "viewer")
    public ViewerState mViewer;
}
