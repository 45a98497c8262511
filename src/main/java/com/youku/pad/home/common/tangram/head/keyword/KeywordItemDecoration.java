/*
 * Supplies per-item offsets to the keyword RecyclerView from four margins fixed at construction.
 * The leading edge of every item except the first is widened, so keywords are spaced apart without
 * a gap before the first one.
 */
package com.youku.pad.home.common.tangram.head.keyword;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.pad.home.common.support.PadDimens;

public class KeywordItemDecoration extends RecyclerView.ItemDecoration {
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;

    public KeywordItemDecoration(int marginTop, int marginBottom, int marginLeft, int marginRight) {
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires the children to carry RecyclerView.LayoutParams; the layout position
        // decides which item counts as the first.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();
        try {
            // With HeadTangramView's all-zero margins, position 0 gets offsets of zero on all
            // sides, while position 3 gets left = dpToPx(12.0) and zero elsewhere.
            if (position > 0) {
                outRect.top = marginTop;
                outRect.bottom = marginBottom;
                // every keyword after the first gets an extra 12dp gap on the left
                outRect.left = marginLeft + PadDimens.dpToPx(12.0);
                outRect.right = marginRight;
            } else {
                outRect.top = marginTop;
                outRect.bottom = marginBottom;
                outRect.left = marginLeft;
                outRect.right = marginRight;
            }
        } catch (Exception e) {
            // Any failure falls back to the plain margins, so every item still gets offsets.
            e.printStackTrace();
            outRect.top = marginTop;
            outRect.bottom = marginBottom;
            outRect.left = marginLeft;
            outRect.right = marginRight;
        }
    }
}
