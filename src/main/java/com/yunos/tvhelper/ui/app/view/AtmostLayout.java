/*
 * A FrameLayout whose measured width and height can each be limited by an optional upper bound.
 * The setters store a positive bound and request a new layout. onMeasure then swaps the parent's
 * measure spec for an AT_MOST spec wherever a bound is set, so the bound rather than the parent's
 * offer limits the measured size.
 */
package com.yunos.tvhelper.ui.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

/**
 * FrameLayout whose measured size can be capped by an optional at-most width and height.
 */
public class AtmostLayout extends FrameLayout {

    private boolean mOnFinishInflateCalled;
    /**
     * Zero means no bound. The setters accept only positive values, so once a bound is set it can
     * be changed but not cleared.
     */
    private int mAtmostWidth;
    private int mAtmostHeight;

    private String tag() {
        return LogEx.tag(this);
    }

    public AtmostLayout(Context context) {
        super(context);
        constructor();
    }

    public AtmostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor();
    }

    public AtmostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor();
    }

    // construct the view
    private void constructor() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (mOnFinishInflateCalled) {
            return;
        }

        mOnFinishInflateCalled = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A set bound replaces the parent's spec outright. With mAtmostWidth 300 and a parent spec
        // of EXACTLY 500, the width is measured as AT_MOST 300.
        super.onMeasure((mAtmostWidth > 0) ? View.MeasureSpec.makeMeasureSpec(
                mAtmostWidth, View.MeasureSpec.AT_MOST) : widthMeasureSpec,
                (mAtmostHeight > 0) ?
                        View.MeasureSpec.makeMeasureSpec(mAtmostHeight, View.MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    public void setmAtmostWidth(int width) {
        if (width > 0 && mAtmostWidth != width) {
            mAtmostWidth = width;
            requestLayout();
        }
    }

    public void setAtmostHeight(int height) {
        if (height > 0 && mAtmostHeight != height) {
            mAtmostHeight = height;
            requestLayout();
        }
    }
}
