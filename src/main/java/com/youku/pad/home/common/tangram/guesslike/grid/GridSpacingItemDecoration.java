/*
 * Splits the horizontal gaps so each row has `space` pixels between neighbouring columns and no
 * space at the outer edges. Top and bottom offsets are always zero.
 */
package com.youku.pad.home.common.tangram.guesslike.grid;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 针对GridView的item间隔处理
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int column;

    public GridSpacingItemDecoration(int space, int column) {
        this.space = space;
        this.column = column;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.top = 0;
        outRect.bottom = 0;
        int itemPosition = parent.getChildLayoutPosition(view);
        // Integer.MAX_VALUE columns turns off horizontal offsets.
        if (column != Integer.MAX_VALUE) {
            int totalSpace = (column - 1) * space ;
            float realSpacing = (float) totalSpace / (float) column;
            // With 2 columns and space 20: realSpacing is 10, so column 0 gets left 0 and right
            // 10, and column 1 gets left 10 and right 0, leaving a 20 px gap in the middle.
            outRect.left = (int) ((space - realSpacing) * (itemPosition % column));
            outRect.right = (int) (realSpacing - (space - realSpacing) * (itemPosition % column));
        }
    }
}
