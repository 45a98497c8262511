package com.youku.danmaku.dao;

import java.io.Serializable;

/**
 * The danmaku templates of a video.
 */
public class TemplateList implements Serializable {

    /**
     * One template: its kind (mDmFlag, 5 is a question), colour and icon, and for a reply the
     * text put before the question (mPerfixContent) and the reply bar's title (mTailContent).
     */
    public static class Template implements Serializable {
        public int mDmFlag;
        public int mColor;
        public String mIcon;
        public String mPerfixContent;
        public String mTailContent;
    }
}
