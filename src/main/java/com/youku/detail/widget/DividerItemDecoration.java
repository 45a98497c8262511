package com.youku.detail.widget;

import android.content.Context;

/**
 * The list divider of the player's panels: the theme's list divider between the items.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
