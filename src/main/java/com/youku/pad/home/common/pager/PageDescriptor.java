package com.youku.pad.home.common.pager;

import android.os.Parcelable;

/**
 * PageDescriptor provides the title and fragment tag of a page that
 * ArrayPagerAdapter displays. It extends Parcelable so page states can be saved.
 */
public interface PageDescriptor extends Parcelable {
    String getTitle();
    /**
     * Must be unique among the pages of one adapter.
     */
    String getFragmentTag();
}
