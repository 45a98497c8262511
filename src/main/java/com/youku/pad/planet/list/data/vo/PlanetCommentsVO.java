/*
 * A post's reply count and list of comments for display, with its own tracking page fields.
 */
package com.youku.pad.planet.list.data.vo;

import java.util.ArrayList;
import java.util.List;

public class PlanetCommentsVO extends BaseVO {
    public long mTargetId;
    public long mReplyCount;
    /**
     * Starts with room for five entries but grows as needed.
     */
    public List<PlanetCommentVO> mCommentModelList = new ArrayList<>(5);
    public String mSchemaUrl;
    public String mJumpUrlHalf = "";
    public int mUserIdentity;
    public String mUtPageAB = "default.default";
    public String mUtPageName = "default";


    public String mCommentReqId = "";

    @Override
    public boolean equals(Object o) {
        // A matching mTargetId alone makes two comment blocks equal.
        if (o instanceof PlanetCommentsVO) {
            return ((PlanetCommentsVO) o).mTargetId == this.mTargetId;
        }
        return super.equals(o);
    }
}
