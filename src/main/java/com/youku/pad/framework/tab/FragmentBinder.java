package com.youku.pad.framework.tab;

import android.support.v4.app.Fragment;

/**
 * One page of a tab pager: its fragment, the title shown on its tab (a string resource wins over
 * plain text) and a stable id.
 */
public class FragmentBinder {
    private final long id;
    private final Fragment fragment;
    private final CharSequence title;
    private final int titleRes;

    public FragmentBinder(long id, Fragment fragment, CharSequence title, int titleRes) {
        this.id = id;
        this.fragment = fragment;
        this.title = title;
        this.titleRes = titleRes;
    }

    public long getId() {
        return id;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
