/*
 * Holds the like and dislike state of a post, parsed from an Intent's string extras, where "1"
 * means true.
 */
package com.youku.pad.planet.widget;

import android.content.Intent;
import android.text.TextUtils;

public class PraiseState {
    public long mPostId = 0;
    public boolean praised;
    public long mCount = 0;
    public boolean unPraised;
    public long unPraiseCount;

    public PraiseState() {
    }

    public PraiseState(Intent praiseIntent) {
        setPostId(praiseIntent.getStringExtra("postId"));
        setPraised(praiseIntent.getStringExtra("isPraised"));
        setCount(praiseIntent.getStringExtra("count"));
        String unPraised = praiseIntent.getStringExtra("isUnPraised");
        String unPraisedCount = praiseIntent.getStringExtra("unPraiseCount");

        // Unlike setPraised, a missing isUnPraised extra still sets unPraised to false; an empty
        // count leaves unPraiseCount at 0.
        this.unPraised = "1".equals(unPraised);
        if (!TextUtils.isEmpty(unPraisedCount)) {
            this.unPraiseCount = Long.parseLong(unPraisedCount);
        }
    }

    public void setCount(String count) {
        if (!TextUtils.isEmpty(count)) {
            // Parsed as an int, so non-numeric text or a count above Integer.MAX_VALUE throws
            // NumberFormatException.
            mCount = Integer.parseInt(count);
        }
    }

    public void setPostId(String postId) {
        if (!TextUtils.isEmpty(postId)) {
            mPostId = Long.parseLong(postId);
        }
    }

    public void setPraised(String praised) {
        // An empty or missing value keeps the previous flag.
        if (!TextUtils.isEmpty(praised)) {
            this.praised = "1".equals(praised);
        }
    }
}
