package com.youku.danmaku.dao;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The roles that a viewer may send danmaku as (cosplay danmaku) for one show.
 */
public class CosPlayerResult implements Serializable {
    @JSONField(name = "code")
    public int mCode;
    @JSONField(name = "data")
    public Data mData;

    public static class Data implements Serializable {
        @JSONField(name = "result")
        public Result mResult;
    }

    public static class Result implements Serializable {
        @JSONField(name = "items")
        public List<CosPlayerItem> mItems;
        @JSONField(name = "tkInfo")
        public TkInfo mTkInfo;
    }

    public static class TkInfo implements Serializable {
        @JSONField(name = "id")
        public long mId;
    }

    public static class CosPlayerItem implements Serializable {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "roles")
        public List<String> mRoles;
        @JSONField(name = "info")
        public CosItemInfo mItemInfo;
        /** How often this viewer used the role; kept locally. */
        @JSONField(serialize = false, deserialize = false)
        public int mUseCount;
    }

    public static class CosItemInfo implements Serializable {
        @JSONField(name = "color")
        public int mColor;
        @JSONField(name = "imgCircle")
        public String mImgCircle;
        @JSONField(name = "tips")
        public Tips mTips;
    }

    public static class Tips implements Serializable {
        public String icon;
    }
}
