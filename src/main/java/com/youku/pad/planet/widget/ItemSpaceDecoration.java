/*
 * Item decoration that gives each item a right gap of space and a bottom gap of bottom, except
 * that the item at position 2 gets no right gap; the one-argument constructor uses one value for
 * both.
 */
package com.youku.pad.planet.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int bottom;

    public ItemSpaceDecoration(int disPx) {
        this.space = disPx;
        this.bottom = disPx;
    }

    public ItemSpaceDecoration(int disX, int disY) {
        this.space = disX;
        this.bottom = disY;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (itemPosition == 2) {
            outRect.right = 0;
        } else {
            outRect.right = space;
        }
        outRect.bottom = bottom;
        outRect.left = 0;
    }
}
