package com.youku.danmaku.dao;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The danmaku rights of the viewer for one video (which kinds of danmaku may be sent).
 */
public class AuthorityList extends CommonResult implements Serializable {
    @JSONField(name = "data")
    public List<String> mData;
}
