package com.youku.danmaku.dao;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The hot words offered in the danmaku input for one video.
 */
public class HotWordsListResult extends CommonResult {
    @JSONField(name = "data")
    public List<String> mData;
}
