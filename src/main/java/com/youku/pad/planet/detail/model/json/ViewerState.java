/*
 * Holds whether the viewer liked or tramped the post, parsed by fastjson.
 */
package com.youku.pad.planet.detail.model.json;

import com.alibaba.fastjson.annotation.JSONField;

public class ViewerState {
    @JSONField(name = "isLike")
    public boolean mIsLike;
    @JSONField(name = "isStramp")
    public boolean mIsStramp;

}
