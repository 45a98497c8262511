package com.youku.danmaku.dao;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The star danmaku list answer: its data holds the items.
 */
public class StarDanmaList implements Serializable {
    @JSONField(name = "data")
    public Data mData;

    public static class Data implements Serializable {
        @JSONField(name = "items")
        public List<StarDanmaItem> mStarDanmaItems;
    }
}
