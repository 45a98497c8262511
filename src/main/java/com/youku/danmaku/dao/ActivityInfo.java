package com.youku.danmaku.dao;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * A live star activity: its id, name, page and the stars taking part.
 */
public class ActivityInfo implements Serializable {
    @JSONField(name = "data")
    public Data mData;

    public static class Data implements Serializable {
        @JSONField(name = "id")
        public String mId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "picUrl")
        public String mPicUrl;
        public String sharedPageUrl;
        @JSONField(name = "members")
        public List<Members> mMembers;
    }

    public static class Members implements Serializable {
        @JSONField(name = "id")
        public String mId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "img")
        public String mImageUrl;
    }
}
