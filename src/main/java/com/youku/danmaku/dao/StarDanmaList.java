package com.youku.danmaku.dao;

import java.io.Serializable;
import java.util.List;

/**
 * The star danmaku list answer: its data holds the items.
 */
public class StarDanmaList implements Serializable {
    public Data mData;

    public static class Data implements Serializable {
        public List<StarDanmaItem> mStarDanmaItems;
    }
}
