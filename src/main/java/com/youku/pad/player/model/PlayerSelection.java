/*
 * Holds the ids of the current selection. The fields start as empty strings, and clear() resets
 * them to empty strings rather than null.
 */
package com.youku.pad.player.model;

public class PlayerSelection {
    public String mVid = "";
    public String mShowId = "";
    public String mComponentId = "";
    public String mSectionId = "";

    public void clear() {
        mVid = "";
        mShowId = "";
        mComponentId = "";
        mSectionId = "";
    }
}
