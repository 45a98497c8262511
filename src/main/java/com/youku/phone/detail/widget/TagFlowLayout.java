/*
 * ViewGroup that lays its children out left to right and wraps them onto new rows, like tags.
 * onMeasure counts how many rows the children need and, unless the height is EXACTLY, sets the
 * height from that count, using the first child's height for every row. onLayout then places each
 * child, moving to the next row when the child's right edge would pass the width minus
 * LEFT_RIGHT_SPACE. A row's top depends on the current child's height, so rows line up only when
 * the children are the same height.
 */
package com.youku.phone.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagFlowLayout extends ViewGroup {
    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x is the right edge of the current child. A child wraps when that edge passes (r - l) -
        // LEFT_RIGHT_SPACE and then starts again at x = its own width.
        int x = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childMeasurdHeight = child.getMeasuredHeight();
            int childMeasurdWidth = child.getMeasuredWidth();
            x += childMeasurdWidth;
            // y is the bottom edge of the child on this row: each earlier row takes its child
            // height plus ROW_SPACE.
            int y = (ROW_SPACE + childMeasurdHeight) * row + childMeasurdHeight;
            // 超出右边界时换行
            if (x > (r - l) - LEFT_RIGHT_SPACE) {
                row++;
                y = (ROW_SPACE + childMeasurdHeight) * row + childMeasurdHeight;
                x = childMeasurdWidth;
            }
            // Example with a width of 300, LEFT_RIGHT_SPACE of 10 and children 100 wide. They are
            // placed at 0-100 and 110-210. The third would end at 320, past 290, so it wraps to
            // row 1 at 0-100.
            child.layout(x - childMeasurdWidth, y - childMeasurdHeight, x, y);
            x += LEFT_RIGHT_SPACE;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children must be measured before their widths are read below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode != MeasureSpec.EXACTLY) {
            int lineNum = 1;
            int capacity = widthSize;
            int count = getChildCount();
            if (count <= 0) {
                heightSize = 0;
            } else {
                for (int i = 0; i < count; i++) {
                    int childMeasurdWidth = getChildAt(i).getMeasuredWidth();
                    if (capacity >= childMeasurdWidth) {
                        capacity = capacity - childMeasurdWidth;
                    } else {
                        lineNum++;
                        capacity = widthSize - childMeasurdWidth;
                    }
                    capacity -= LEFT_RIGHT_SPACE;
                }
                // The height is the first child's height times the line count, plus ROW_SPACE
                // between lines. With no children the height is 0.
                heightSize = getChildAt(0).getMeasuredHeight() * lineNum + (lineNum - 1) * ROW_SPACE;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    private void initAttr(Context context, AttributeSet attrs) {
    }

    private int LEFT_RIGHT_SPACE;
    private int ROW_SPACE;
}
