/*
 * A vertical LinearLayout that, when it holds exactly two children and gets a positive height,
 * keeps the bottom child at its own height and shrinks the top child so both fit. First the normal
 * LinearLayout measure runs. If the bottom child is a ViewGroup, it is then measured again with
 * the parent height as an AT_MOST limit. Last, if the total is larger than the given height, the
 * top child is measured again to an exact, smaller height.
 */
package com.youku.planet.input.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 类描述：实现一个高度可以动态控制的控件。
 */
public class WrapFixedVerticalLinearLayout extends LinearLayout {

    public WrapFixedVerticalLinearLayout(Context context) {
        super(context);
        initAttributeSet(context, null, 0);
    }

    public WrapFixedVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs, 0);
    }

    @TargetApi(11)
    public WrapFixedVerticalLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributeSet(context, attrs, defStyle);
    }

    /**
     * Does nothing; the attributes and default style passed by every constructor are not read.
     */
    private void initAttributeSet(final Context context, final AttributeSet attrs, final int defStyle) {

    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int mySpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any other orientation, any other child count, or a height spec of size 0 keeps the plain
        // LinearLayout measurement.
        if (getOrientation() == LinearLayout.VERTICAL && getChildCount() == 2 && mySpecSize > 0) {
            final View topChild = getChildAt(0);
            final View bottomChild = getChildAt(1);
            final LayoutParams param1 = (LayoutParams) topChild.getLayoutParams();
            final LayoutParams param2 = (LayoutParams) bottomChild.getLayoutParams();

            // A bottom child that is not a ViewGroup keeps the height from the first measure pass.
            int childSpecSize = bottomChild.getMeasuredHeight();
            if ((bottomChild instanceof ViewGroup)) {
                // the given height is passed as an upper limit
                bottomChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mySpecSize, MeasureSpec.AT_MOST));
                childSpecSize = bottomChild.getMeasuredHeight();
            }

            // Example: padding 10 and 10, top child 300, bottom child 200, all margins 0 and a
            // spec of 400 give a total of 520, so the top child is forced to 300 - 120 = 180.
            final int param0Size = topChild.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()
                    + childSpecSize
                    + param1.topMargin;
            final int totalSize = param0Size + param2.topMargin + param2.bottomMargin + param1.bottomMargin;

            if (totalSize > mySpecSize) {
                // shrink the top child by the overflow
                int reallyHeght = topChild.getMeasuredHeight() - (totalSize - mySpecSize);
                topChild.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(reallyHeght, MeasureSpec.EXACTLY));
            }

        }

    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

}
