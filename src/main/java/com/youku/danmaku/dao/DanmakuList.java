package com.youku.danmaku.dao;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The danmaku list answer of one span of minutes: its data holds the items.
 */
public class DanmakuList implements Serializable {
    @JSONField(name = "code")
    public int mCode;
    @JSONField(name = "data")
    public Data mData;

    public static class Data implements Serializable {
        @JSONField(name = "count")
        public int mCount;
        @JSONField(name = "result")
        public List<DanmakuItem> mDanmakus = new ArrayList<DanmakuItem>();
    }

    public static class DanmakuItem implements Serializable {
        @JSONField(name = "id")
        public long mId;
        /** Where it shows on the video, in ms. */
        @JSONField(name = "playat")
        public long mPlayAt;
        @JSONField(name = "uid")
        public String mUid;
        @JSONField(name = "ouid")
        public String mOuid;
        @JSONField(name = "content")
        public String mContent;
        /** 2 and 99 are shown. */
        @JSONField(name = "status")
        public int mStatus;
        @JSONField(name = "type")
        public int mType;
        @JSONField(name = "adid")
        public String mAdid;
        /** JSON text: pos, size, color. */
        @JSONField(name = "propertis")
        public String mProperties;
        @JSONField(name = "extFields")
        public String mExtField;
        @JSONField(name = "dmflag")
        public int mDanmakuFlag;
    }
}
