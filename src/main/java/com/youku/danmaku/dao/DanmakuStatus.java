package com.youku.danmaku.dao;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The danmaku profile of one video: whether danmaku shows, which minutes hold any, the text
 * settings, the stars and the interactions on offer.
 */
public class DanmakuStatus implements Serializable {
    @JSONField(name = "code")
    public int mCode;
    @JSONField(name = "data")
    public Data mData;

    public static class Data implements Serializable {
        /** One character per minute; '0' marks a minute without danmaku. */
        @JSONField(name = "distribution")
        public String mDistribution;
        @JSONField(name = "hidden")
        public boolean mDanmakuHidden;
        @JSONField(name = "forceenable")
        public Integer mDanmakuForceenable;
        @JSONField(name = "abtest")
        public int mAbTest;
        @JSONField(name = "userShutUp")
        public boolean mUserShutUp;
        @JSONField(name = "options")
        public Options mOptions;
        @JSONField(name = "props")
        public Properties mProps;
        @JSONField(name = "stars")
        public List<Star> mStars;
        @JSONField(name = "interaction")
        public Interaction mInteraction;
    }

    public static class Options implements Serializable {
        @JSONField(name = "replyType")
        public int mReplyType;
        @JSONField(name = "voteDisplay")
        public String mVoteDisplay;
    }

    public static class Properties implements Serializable {
        @JSONField(name = "alpha")
        public double mAlpha;
        @JSONField(name = "speed")
        public double mSpeed;
        @JSONField(name = "securityArea")
        public int enableSecurityArea;
        @JSONField(name = "fontSize")
        public int mFontSize;
        @JSONField(name = "density")
        public int mDensity;
        @JSONField(name = "densityRange")
        public List<Integer> mDensityRange;
        @JSONField(name = "displayArea")
        public double mDisplayArea;
        @JSONField(name = "disableFlag")
        public int mDisableFlag;
        @JSONField(name = "lineSpacing")
        public float mLineSpacing;
        @JSONField(name = "strokeColor")
        public int mStrokeColor;
        @JSONField(name = "strokeWeight")
        public float mStrokeWeight;
        @JSONField(name = "fontWeight")
        public String mFontWeight;
        /** The blocked area at the bottom, in the renderer's units. */
        @JSONField(name = "blockArea")
        public int mSecurityArea;
        @JSONField(name = "questionIcon")
        public String mQuestionIcon;
        @JSONField(name = "questionFontColor")
        public int mQuestionFontColor;
    }

    public static class Star implements Serializable {
        @JSONField(name = "id")
        public String mId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "img")
        public String mImageUrl;
    }

    public static class Interaction implements Serializable {
        @JSONField(name = "cosplay")
        public Flag mCosplayFlag;
    }

    public static class Flag implements Serializable {
        @JSONField(name = "status")
        public int mStatus;
    }
}
