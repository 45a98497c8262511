/*
 * Horizontal LinearLayout that keeps its second child fully visible by narrowing the first child
 * when the two together are wider than the layout. The fix runs after the normal measure pass and
 * only for a horizontal layout with exactly two children and a positive spec width. Any other case
 * is measured as a plain LinearLayout.
 */
package com.youku.pad.planet.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WrapFixedLinearLayout extends LinearLayout {

    public WrapFixedLinearLayout(Context context) {
        super(context);
        initAttributeSet(context, null, 0);
    }

    public WrapFixedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WrapFixedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributeSet(context, attrs, defStyle);
    }

    private void initAttributeSet(Context context, AttributeSet attrs, int defStyle) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (getOrientation() == LinearLayout.HORIZONTAL && getChildCount() == 2 && width > 0) {
            View child0 = getChildAt(0);
            View child1 = getChildAt(1);
            LayoutParams params0 = (LayoutParams) child0.getLayoutParams();
            LayoutParams params1 = (LayoutParams) child1.getLayoutParams();
            int w0 = child0.getMeasuredWidth();
            int w1 = child1.getMeasuredWidth();
            // A ViewGroup second child is measured again with the layout width passed straight in
            // as its spec, and its new measured width is used.
            if (child1 instanceof ViewGroup) {
                //measure again
                child1.measure(width, heightMeasureSpec);
                w1 = child1.getMeasuredWidth();
            }
            // Total width the row needs: both children with their side margins, plus the layout's
            // left and right padding.
            int wanted = params0.leftMargin + params0.rightMargin + w0 + getPaddingLeft() + getPaddingRight()
                    + params1.leftMargin + params1.rightMargin + w1;
            // When the row overflows, the first child is remeasured exactly that much narrower.
            // Example: width 300, no padding or margins, w0 200 and w1 150 give wanted 350, so the
            // first child becomes 150.
            if (wanted > width) {
                int w = w0 + width - wanted;
                child0.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
