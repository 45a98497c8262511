/*
 * Gives every RecyclerView item the same top, bottom and right spacing, and adds extraLeft to the
 * left inset of every item except the one at layout position 0.
 */
package com.youku.pad.home.common.tangram.page.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public  class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int top;
    private int bottom;
    private int left;
    private int right;
    /**
     * Added to the left inset of items after the first. It stays 0 until setExtraLeft is called
     * and is read on every offset pass.
     */
    private int extraLeft;
    
    public SpaceItemDecoration(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public void setExtraLeft(int extraLeft) {
        this.extraLeft = extraLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int itemPosition = layoutParams.getViewLayoutPosition();
        try {
            // Example: with left 8 and extraLeft 16, the first item gets a left inset of 8 and
            // each later item gets 24.
            if (itemPosition > 0) {
                outRect.top = top;
                outRect.bottom = bottom;
                outRect.left = left + extraLeft;
                outRect.right = right;
            } else {
                outRect.top = top;
                outRect.bottom = bottom;
                outRect.left = left;
                outRect.right = right;
            }
        } catch (Exception e) {
            e.printStackTrace();
            outRect.top = top;
            outRect.bottom = bottom;
            outRect.left = left;
            outRect.right = right;
        }
    }
}
