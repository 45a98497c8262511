package com.renvomex.searchsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when a row is full, and shows at most
 * rowNum rows (0: no limit); hasMore() tells whether children were left out.
 */
public class FlowLayout extends ViewGroup {
    private int rowNum;
    private int rowSpacing;
    private int childSpacing;
    private boolean hasMore;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
        requestLayout();
    }

    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
        requestLayout();
    }

    public void setChildSpacing(int childSpacing) {
        this.childSpacing = childSpacing;
        requestLayout();
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rows = 0;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        hasMore = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (rows == 0 || (x > 0 && x + w > maxWidth)) {
                if (rowNum > 0 && rows == rowNum) {
                    hasMore = true;
                    break;
                }
                height += (rows > 0 ? rowHeight + rowSpacing : 0);
                rows++;
                x = 0;
                rowHeight = 0;
            }
            x += w + childSpacing;
            widest = Math.max(widest, x - childSpacing);
            rowHeight = Math.max(rowHeight, h);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : Math.min(widest, maxWidth) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rows = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (rows == 0 || (x > getPaddingLeft() && x + w > maxRight)) {
                if (rowNum > 0 && rows == rowNum) {
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                if (rows > 0) {
                    y += rowHeight + rowSpacing;
                }
                rows++;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + childSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
