/*
 * Adds to VideoAdvInfo one boolean that starts false and changes only through setSusExposed.
 */
package com.youku.lorravio.feedsad.model;

import com.lorravio.base.model.ad.VideoAdvInfo;

public class FeedsAdvInfo extends VideoAdvInfo {

    private boolean mSusExposed = false;

    public boolean isSusExposed() {
        return mSusExposed;
    }

    public void setSusExposed(boolean susExposed) {
        this.mSusExposed = susExposed;
    }

}
