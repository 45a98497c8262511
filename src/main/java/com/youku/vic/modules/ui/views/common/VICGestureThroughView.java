/*
 * Frame container that, after each layout pass, turns VICPercentLayoutParams fractions into pixel
 * margins and sizes for its children. onLayout lets FrameLayout place the children first.
 * measureChildLayout then uses getRectByLayoutParams with the container's measured size and writes
 * back any values that differ, which requests another layout.
 */
package com.youku.vic.modules.ui.views.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

import com.youku.vic.modules.ui.views.VICBaseView;

public class VICGestureThroughView extends VICBaseView {
    public VICGestureThroughView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Writing new params triggers another layout; if the container size stays the same, that
        // pass computes matching values and nothing more is written.
        measureChildLayout(changed);
    }

    protected void measureChildLayout(boolean changed) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (child.getLayoutParams() != null && child.getLayoutParams() instanceof VICPercentLayoutParams) {
                    VICPercentLayoutParams params = (VICPercentLayoutParams) child.getLayoutParams();
                    if (params == null) {
                        continue;
                    }

                    Rect childRect = getRectByLayoutParams(params);
                    if (params.leftMargin != childRect.left
                            || params.topMargin != childRect.top ||
                            params.width != childRect.width() ||
                            params.height != childRect.height()) {
                        params.leftMargin = childRect.left;
                        params.topMargin = childRect.top;
                        params.width = childRect.width();
                        params.height = childRect.height();
                        child.setLayoutParams(params);
                    } else {
                        // When the pixel values already match but the container's bounds changed,
                        // the child is only redrawn.
                        if (changed) {
                            child.postInvalidate();
                        }
                    }
                }
            }
        }
    }

    public Rect getRectByLayoutParams(VICPercentLayoutParams params) {
        int totalW = getMeasuredWidth();
        int totalH = getMeasuredHeight();
        Rect childRect;

        childRect = new Rect();
        // Right and bottom are edge positions, not sizes. In a 1000x500 container, fractions 0.1,
        // 0.2, 0.5 and 0.6 give left 100, top 100, right 500 and bottom 300, so the child is
        // 400x200.
        childRect.left = (int) (totalW * params.leftPercent);
        childRect.top = (int) (totalH * params.topPercent);
        childRect.right = (int) (totalW * params.rightPercent);
        childRect.bottom = (int) (totalH * params.bottomPercent);

        // When both computed edges are 0, the child becomes a square of size pixels at its
        // left/top point. Because the test is on pixels, tiny fractions that round down to 0 also
        // take this branch.
        if (childRect.right == childRect.bottom && childRect.right == 0) {
            childRect.right = childRect.left + params.size;
            childRect.bottom = childRect.top + params.size;
        }

        return childRect;
    }
}
