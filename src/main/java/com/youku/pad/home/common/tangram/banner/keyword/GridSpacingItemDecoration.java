/*
 * Adds spacing for a grid RecyclerView: every row except the first gets space above it, and the
 * column gap is split so each item in a row gets the same total horizontal offset. Example with
 * space 16 and two columns: v is 8, so column 0 gets left 0 and right 8, and column 1 gets left 8
 * and right 0, giving a 16 gap between the two columns.
 */
package com.youku.pad.home.common.tangram.banner.keyword;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int column;

    public GridSpacingItemDecoration(int space) {
        // With this column count, every position counts as the first row and no horizontal offsets
        // are set, so items get no spacing.
        this(space, Integer.MAX_VALUE);
    }

    public GridSpacingItemDecoration(int space, int columnCount) {
        this.space = space;
        this.column = columnCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.top = space;
        int itemPosition = parent.getChildLayoutPosition(view);
        if (isFirstRow(itemPosition)) {
            outRect.top = 0;
        }

        // spread the horizontal gaps evenly over the columns
        if (column != Integer.MAX_VALUE) {
            // v is each item's total horizontal offset. Left grows and right shrinks by space
            // minus v for each column step, taking an item's column as its position modulo column,
            // which holds when every item spans one column.
            float v = (float) ((column - 1) * space) / column;
            outRect.left = (int) (itemPosition % column * (space - v));
            outRect.right = (int) (v - itemPosition % column * (space - v));
        }
    }

    private boolean isFirstRow(int itemPosition) {
        return itemPosition < column;
    }
}
