package com.youku.danmaku.dao;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The system danmaku answer: notices from the site that show at set times.
 */
public class SysDanmakuList implements Serializable {
    @JSONField(name = "code")
    public int mCode;
    @JSONField(name = "data")
    public Data mData;

    public static class Data implements Serializable {
        @JSONField(name = "result")
        public List<SysDanmakuItem> mItems = new ArrayList<SysDanmakuItem>();
    }

    public static class SysDanmakuItem implements Serializable {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "uid")
        public String mUid;
        @JSONField(name = "content")
        public String mContent;
        @JSONField(name = "nickName")
        public String mNickName;
        @JSONField(name = "propertis")
        public String mPropertis;
        @JSONField(name = "url")
        public String mUrl;
        @JSONField(name = "userImg")
        public String mUserImg;
        @JSONField(name = "displayMethod")
        public int mDisplayMethod;
        /** First show, in seconds after start. */
        @JSONField(name = "offsetTime")
        public int mOffsetTime;
        /** Repeat interval, in seconds. */
        @JSONField(name = "intervals")
        public int mIntervals;
        @JSONField(name = "remainingImpressions")
        public int mRemainingImpressions;
    }
}
